/*
 * Registers a FileProvider subclass without changing any of its behaviour.
 */
package com.peldelia.app.jybrowser.provider

import androidx.core.content.FileProvider

class GDTFileProvider : FileProvider()

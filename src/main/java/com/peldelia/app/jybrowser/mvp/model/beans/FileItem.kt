/*
 * Immutable file description: name, path, size as a Long and date as a preformatted string.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class FileItem(
    val fileName: String,
    val filePath: String,
    val fileSize: Long,
    val fileDate: String
) : Serializable

/*
 * Extending LitePalSupport lets LitePal store these records in a database table.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import org.litepal.crud.LitePalSupport

data class History(
    val tag: Boolean,
    val title: String?,
    val url: String?,
    val date: String?,
    val id: Long?
) : LitePalSupport()

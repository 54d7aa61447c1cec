/*
 * Favorite entry with nullable title, URL and icon id, persisted through LitePal.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import org.litepal.crud.LitePalSupport

data class Favorite(
        val title: String?,
        val url: String?,
        val imageId:Int?,//收藏图标
        var id: Long?) : LitePalSupport()

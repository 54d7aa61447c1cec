/*
 * Serializable response holding a status code, error code, message and a list of websites.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class WebSiteBean(val code: Int, val errorCode: Int, val data: List<WebSite>, val msg: String) :
    Serializable {
    /**
     * One website entry with an id, display name, URL and logo string.
     */
    data class WebSite(
        val webSiteId: Long,
        val webSiteName: String,
        val webSiteUrl: String,
        val webSiteLogo: String,
    ) : Serializable
}

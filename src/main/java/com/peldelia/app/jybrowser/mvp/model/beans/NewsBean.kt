/*
 * Uses the same envelope as HotrankingBean, but its data is a list of News entries, which are
 * Serializable too.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class NewsBean(
    val code: Int,
    val errorCode: Int,
    val `data`: List<News>,
    val msg: String
) : Serializable {
    /**
     * ctrtime is the only numeric field, and miniimg holds a list of strings.
     */
    data class News(
        val ctrtime: Long,
        val date: String,
        val hotnews: String,
        val isvideo: String,
        val source: String,
        val topic: String,
        val type: String,
        val url: String,
        val urlpv: String,
        val videoLink: String,
        val videoalltime: String,
        val videonews: String,
        val miniimg: List<String>
    ) : Serializable
}

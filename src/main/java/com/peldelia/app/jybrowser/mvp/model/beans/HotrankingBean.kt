/*
 * Response envelope in which code, errorCode and msg wrap a list of Hotranking entries.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class HotrankingBean(
    val code: Int,
    val errorCode: Int,
    val `data`: List<Hotranking>,
    val msg: String
) : Serializable{
    /**
     * searchNum is held as a String, not as a number.
     */
    data class Hotranking(
        val title: String,
        val searchNum: String
    ) : Serializable
}

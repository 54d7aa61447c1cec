/*
 * Serializable wrapper with code, errorCode and msg around a list of Tab entries.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class TabBean(
        val code: Int,
        val errorCode: Int,
        val data: List<Tab>,
        val msg: String) : Serializable {
    /**
     * Each Tab pairs a Long id with two non-null strings.
     */
    data class Tab(
            val tabId: Long,// 页签ID
            val tabName: String,// 页签名称
            val tabCode: String) : Serializable// 页签编码
}

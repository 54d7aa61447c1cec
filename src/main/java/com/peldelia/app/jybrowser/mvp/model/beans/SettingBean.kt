/*
 * Serializable wrapper with the same code, errorCode and msg shape, but here data is a list of
 * type and code string pairs.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class SettingBean(
        val code: Int,
        val errorCode: Int,
        val data: List<Setting>,
        val msg: String) : Serializable {
    data class Setting(
            val type: String,// 类型
            val code: String) : Serializable// 编码
}

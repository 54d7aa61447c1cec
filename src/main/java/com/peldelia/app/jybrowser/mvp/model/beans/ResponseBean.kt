/*
 * Serializable, immutable wrapper that carries code, errorCode and msg around a single nested
 * Response payload.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class ResponseBean(
        val code: Int,
        val errorCode: Int,
        val data: Response,
        val msg: String) : Serializable {
    /**
     * All six fields are non-null Strings, so each one must be present when an instance is built.
     */
    data class Response(
            val channelCode: String,// 渠道编码
            val osName: String,// 操作系统名称
            val osVersion: String,// 操作系统版本
            val appVersion: String,// app版本
            val contactInfo: String,// 联系方式
            val problemDetails: String) : Serializable// 问题详情
}

/*
 * Maps a failure's exception type to a message for the user and records its kind in ErrorStatus
 * terms. Connection failures count as network errors, parse and argument failures as server
 * errors, and anything else as unknown.
 */
package com.peldelia.app.jybrowser.net.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * Turns a request's failure into a message for the user; errorCode keeps the last failure's kind.
 */
object ExceptionHandle {

    /**
     * Shared by every caller and overwritten by each handleException call; it starts as
     * UNKNOWN_ERROR.
     */
    var errorCode = ErrorStatus.UNKNOWN_ERROR

    fun handleException(e: Throwable): String {
        val errorMsg: String
        // Branches are tried in order, and a subclass of a listed exception takes that exception's
        // branch.
        when (e) {
            is SocketTimeoutException, is ConnectException, is UnknownHostException -> {
                errorMsg = "网络连接异常"
                errorCode = ErrorStatus.NETWORK_ERROR
            }
            is JsonParseException, is JSONException, is ParseException -> {
                errorMsg = "数据解析异常"
                errorCode = ErrorStatus.SERVER_ERROR
            }
            is IllegalArgumentException -> {
                errorMsg = "参数错误"
                errorCode = ErrorStatus.SERVER_ERROR
            }
            else -> {
                errorMsg = "未知错误，可能抛锚了吧~"
                errorCode = ErrorStatus.UNKNOWN_ERROR
            }
        }
        return errorMsg
    }
}

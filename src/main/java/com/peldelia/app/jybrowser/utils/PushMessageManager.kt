/*
 * Keeps one shared instance, created on the first getInstance call. init registers with the Umeng
 * PushAgent through the application context and returns this so calls can chain. On success, the
 * callback stores the device token that getToken returns.
 */
package com.peldelia.app.jybrowser.utils

import android.content.Context
import android.util.Log
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent

/**
 * Registers the app with the push service; the device token it is given is kept for getToken.
 */
class PushMessageManager private constructor() {

    /**
     * Empty until onSuccess runs; a failed registration only logs and leaves it unchanged.
     */
    private var token: String = ""

    companion object {
        private const val TAG = "PushMessageManager"
        private val sInstance by lazy { PushMessageManager() }

        @JvmStatic
        fun getInstance(): PushMessageManager = sInstance
    }

    fun init(context: Context): PushMessageManager {
        PushAgent.getInstance(context.applicationContext).register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                Log.i(TAG, "push register success, device token is $deviceToken")
                token = deviceToken
            }

            override fun onFailure(code: String, message: String) {
                Log.e(TAG, "push register failed: $code $message")
            }
        })
        return this
    }

    fun getToken(): String = token
}

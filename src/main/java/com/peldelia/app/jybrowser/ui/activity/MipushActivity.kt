package com.peldelia.app.jybrowser.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.umeng.message.UmengNotifyClickActivity
import com.peldelia.app.jybrowser.R

class MipushActivity : UmengNotifyClickActivity() {
    private val TAG = "MipushActivity"

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_main)
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        // MainActivity is launched even when there is no body or no weburl; the "weburl" extra is
        // added only when the payload is JSON whose extra object carries one.
        val mainIntent = Intent()
        val body = intent?.getStringExtra("body")
        if (body != null) {
            Log.i(TAG, "push recive onMessage is : $body")
            val weburl = runCatching { JSON.parseObject(body)?.getJSONObject("extra")?.getString("weburl") }.getOrNull()
            if (weburl != null) {
                val bundle = Bundle()
                bundle.putString("weburl", weburl)
                mainIntent.putExtras(bundle)
            }
        }
        mainIntent.setClass(this, MainActivity::class.java)
        startActivity(mainIntent)
        // Finishing removes this activity from the back stack once MainActivity has started.
        finish()
    }
}

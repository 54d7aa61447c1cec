/*
 * Collects a problem report from two text fields and passes it to SettingPresenter.requestProblem.
 * BaseActivity supplies the layout through layoutId, and initView runs the setup. initView hides
 * the action bar, then initWindow colours the status bar and looks up the views, then
 * bindViewListener attaches the handlers. initWindow has to run before bindViewListener because
 * the lateinit view fields are only assigned there. On submit, both fields are checked, the report
 * is sent, and the screen closes after a short delay.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseActivity
import com.peldelia.app.jybrowser.mvp.presenter.SettingPresenter
import com.peldelia.app.jybrowser.utils.AppUtils

class SettingResponseActivity : BaseActivity() {

    /**
     * Built on first access, so the presenter exists only once a complete report is submitted.
     */
    private val mPresenter by lazy { SettingPresenter() }

    private lateinit var btn_back: ImageButton
    private lateinit var top_bar_tv: TextView
    private lateinit var setting_btn_response: Button
    private lateinit var setting_et_contact: EditText
    private lateinit var setting_et_response: EditText


    override fun layoutId(): Int {
        return R.layout.setting_response
    }

    override fun start() {
    }

    override fun initView() {
        // The `!!` throws if the activity's theme provides no action bar.
        supportActionBar!!.hide()
        initWindow()
        bindViewListener()
    }

    private fun initWindow() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.themeBlue)

        btn_back = findViewById(R.id.btnBackup)
        top_bar_tv = findViewById(R.id.top_bar_tv)
        setting_btn_response = findViewById(R.id.setting_btn_response)
        setting_et_contact = findViewById(R.id.setting_et_contact)
        setting_et_response = findViewById(R.id.setting_et_response)
    }

    private fun bindViewListener() {
        btn_back.setOnClickListener { onBackPressed() }
        top_bar_tv.text = "问题反馈"
        setting_btn_response.setOnClickListener {
            // The description is checked before the contact field, so a tap with both empty shows
            // only the description prompt. isEmpty tests length, so text made only of spaces
            // passes.
            if (setting_et_response.text.isEmpty()) Toast.makeText(this, "请描述问题", Toast.LENGTH_SHORT).show()
            else if (setting_et_contact.text.isEmpty()) Toast.makeText(this, "请填写联系方式", Toast.LENGTH_SHORT).show()
            else {
                // The arguments are passed in this order: a fixed channel, a fixed platform, the
                // SDK version, the app version code, the contact text and the description text.
                // For example, SDK 30 is sent as "30".
                mPresenter.requestProblem(
                    "default",
                    "android",
                    AppUtils.getSdkVersion().toString(),
                    AppUtils.getVerCode(this).toString(),
                    setting_et_contact.text.toString(),
                    setting_et_response.text.toString()
                )
                // The toast, pause and finish follow the call without looking at any result from
                // it; the pause is posted, so the screen is not blocked.
                Toast.makeText(this, "感谢反馈", Toast.LENGTH_LONG).show()
                window.decorView.postDelayed({ finish() }, 1500)
            }
        }
    }

    override fun initData() {
    }

    /**
     * Back closes the activity before the default handling runs; other keys go on unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) finish()
        return super.onKeyDown(keyCode, event)
    }
}

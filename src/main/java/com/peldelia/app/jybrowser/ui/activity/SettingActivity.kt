/*
 * Shows and edits the browser's settings, restoring switches, the user-agent choice and the text
 * zoom from Preference-delegated fields and writing them back when the user clicks. initView must
 * run initWindow before bindViewListener, and initWindow builds the text-zoom bottom sheet first,
 * because the listeners use the lateinit views assigned there. The presenter is attached at
 * construction. start() asks it for search engines, which arrive through setEngine and fill a
 * RecyclerView. Each user-agent click asks it for settings, which arrive through setSettings and
 * set ua to the code matching uaFlag.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseActivity
import com.peldelia.app.jybrowser.extensions.showToast
import com.peldelia.app.jybrowser.mvp.contract.SettingContract
import com.peldelia.app.jybrowser.mvp.model.beans.EngineBean
import com.peldelia.app.jybrowser.mvp.model.beans.SettingBean
import com.peldelia.app.jybrowser.mvp.presenter.SettingPresenter
import com.peldelia.app.jybrowser.ui.adapter.EngineItemViewAdapter
import com.peldelia.app.jybrowser.utils.AppUtils
import com.peldelia.app.jybrowser.utils.CacheUtil
import com.peldelia.app.jybrowser.utils.Preference

class SettingActivity : BaseActivity(),SettingContract.View {

    /**
     * Created lazily on first access, which is the init block below, so it exists from
     * construction on.
     */
    private val mPresenter : SettingPresenter by lazy { SettingPresenter()}


    private lateinit var btn_back : ImageButton
    private lateinit var setting_btn_clean :TextView

    private lateinit var setting_btn_font :View
    private lateinit var textZoomSetting : BottomSheetDialog
    private lateinit var textZoom_seekBar : SeekBar
    private lateinit var seekTv : TextView
    private lateinit var textZoom_webview : WebView
    private lateinit var bottomDialog : View


    private lateinit var setting_btn_open :Switch
    private lateinit var setting_btn_wifi :Switch
    private lateinit var setting_btn_adGuard :Switch
    private lateinit var setting_btn_response :TextView

    private lateinit var setting_ua_mobi: View
    private lateinit var setting_ua_pc : View
    private lateinit var setting_ua_iphone : View
    private lateinit var img_mobi : ImageView
    private lateinit var img_pc : ImageView
    private lateinit var img_iphone : ImageView
    private lateinit var verTv : TextView

    private lateinit var setting_btn_yinsizhengce : TextView

    /**
     * Switch flags hold 1 for on and 0 for off; clickEvent leaves a switch untouched for any other
     * stored value.
     */
    private var openFlag by Preference("set_open",0)
    private var wifiFlag by Preference("is_wifi",0)
    private var adGuardFlag by Preference("set_adGuard",0)
    /**
     * uaFlag is compared against "pc", "wap" and "iphone", with "wap" as the default; ua receives
     * the matching code in setSettings.
     */
    private var uaFlag by Preference("set_ua","wap")
    private var ua by Preference("ua","")
    /**
     * A percentage passed to WebSettings.textZoom; the seek bar shows it offset by 70, so 100
     * appears as progress 30.
     */
    private var mTextZoom by Preference("textZoom",100)

    /**
     * Attaching here, before any lifecycle callback, lets presenter results reach this view as
     * soon as start() makes a request.
     */
    init {
        mPresenter.attachView(this)
    }

    private var mEngineItemViewAdapter: EngineItemViewAdapter? = null

    override fun layoutId(): Int {
        return R.layout.setting
    }
    override fun initView() {
        supportActionBar!!.hide()
        initWindow()
        bindViewListener()
    }

    override fun start() {
        mPresenter.requestEngine()
    }

    /**初始化页面控件*/
    private fun initWindow() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.themeBlue)
        // Built before the other views are bound because bindViewListener reads seekTv and
        // textZoom_seekBar, which are lateinit and would throw if still unset.
        initBottomSheetMenuView()

        btn_back = findViewById(R.id.btnBackup)
        setting_btn_clean = findViewById(R.id.setting_btn_clean)
        setting_btn_font = findViewById(R.id.setting_btn_font)
        setting_btn_open = findViewById(R.id.setting_btn_open)
        setting_btn_wifi = findViewById(R.id.setting_btn_wifi)
        setting_btn_adGuard = findViewById(R.id.setting_btn_adGuard)
        setting_btn_response = findViewById(R.id.setting_btn_response)

        setting_ua_mobi = findViewById(R.id.setting_ua_mobi)
        setting_ua_pc = findViewById(R.id.setting_ua_pc)
        setting_ua_iphone = findViewById(R.id.setting_ua_iphone)
        img_pc = findViewById(R.id.setting_pc_img)
        img_mobi = findViewById(R.id.setting_mobi_img)
        img_iphone = findViewById(R.id.setting_iphone_img)
        verTv = findViewById(R.id.setting_ver_tv)

        setting_btn_yinsizhengce = findViewById(R.id.setting_btn_yinsizhengce)
        verTv.text = "软件版本 v" + AppUtils.getVerName(this)

        // Three independent checks: an unexpected uaFlag matches none, and every check mark keeps
        // its layout-defined visibility.
        if(uaFlag=="pc"){
            img_pc.visibility = View.VISIBLE
            img_mobi.visibility = View.INVISIBLE
            img_iphone.visibility = View.INVISIBLE
        }
        if(uaFlag=="wap"){
            img_pc.visibility = View.INVISIBLE
            img_mobi.visibility = View.VISIBLE
            img_iphone.visibility = View.INVISIBLE
        }
        if(uaFlag=="iphone"){
            img_pc.visibility = View.INVISIBLE
            img_mobi.visibility = View.INVISIBLE
            img_iphone.visibility = View.VISIBLE
        }

    }

    /**设置字体大小*/
    private fun initBottomSheetMenuView() {
        bottomDialog = LayoutInflater.from(this).inflate(R.layout.setting_textzoom, null)
        textZoom_seekBar = bottomDialog.findViewById(R.id.setting_textzoom)
        textZoom_webview = bottomDialog.findViewById(R.id.setting_webview)
        textZoom_webview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

        seekTv = bottomDialog.findViewById(R.id.setting_seek_tv)
        // Preview size tracks the zoom linearly, for example zoom 130 gives 26 and zoom 70 gives
        // 14.
        seekTv.textSize = 0.20F * mTextZoom


        //将自定义的底部栏布局添加进dialog,并设置背景色
        textZoomSetting = BottomSheetDialog(this)
        textZoomSetting.setContentView(bottomDialog)
        // Looks up the Material bottom sheet container inside the dialog window and replaces its
        // background, so the sheet's appearance comes from R.color.translation plus the inflated
        // layout.
        val view: View = textZoomSetting.window!!.findViewById(R.id.design_bottom_sheet)
        view.setBackgroundResource(R.color.translation)
    }

    @SuppressLint("SetTextI18n")
    private fun bindViewListener(){
        btn_back.setOnClickListener { onBackPressed() }
        seekTv.text = "白日依山尽\n黄河入海流\n欲穷千里目\n更上一层楼"
        // Reverses the +70 offset used when saving, for example a stored 120 sets progress 50.
        textZoom_seekBar.progress = mTextZoom - 70
        textZoom_seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Every drag step saves the new zoom at once, so no separate confirm action is
                // needed.
                mTextZoom = progress + 70
                // Preview text size scales with the zoom as it does initially: zoom 100 gives 20.
                seekTv.textSize = 0.20F * mTextZoom
                textZoom_webview.settings.textZoom = mTextZoom
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }

            override fun onStopTrackingTouch(seekBar: SeekBar) { }

        })

        setting_btn_clean.setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage("是否要清空缓存").setTitle(R.string.tips)
                .setPositiveButton("确认清空", DialogInterface.OnClickListener { _, _ ->

                    try {
                        // Database removal errors are only logged, so the WebView cache clearing
                        // below still runs.
                        deleteDatabase("webview.db")
                        deleteDatabase("webviewCache.db")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The toast appears only when CacheUtil reports success; a failure is silent.
                    if(CacheUtil.clearWebViewCache(this)){
                        Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show()
                    }

                })
                .setNeutralButton("取消", null)
                .create().show()
        }

        setting_btn_response.setOnClickListener {
            val intent = Intent()
            intent.setClass(this,SettingResponseActivity :: class.java)
            startActivity(intent)
        }

        setting_btn_font.setOnClickListener {
            textZoomSetting.show()
        }

        setting_btn_open.setOnClickListener {
            // isChecked already reflects the new state when the click listener runs, so this
            // records 1 for on and 0 for off.
            if(setting_btn_open.isChecked){
                openFlag = 1
            }
            if(!setting_btn_open.isChecked){
                openFlag = 0
            }
        }
        // Setting isChecked from code does not fire the click listener, so restoring the switch
        // does not write the flag back.
        clickEvent(setting_btn_open,openFlag)

        setting_btn_wifi.setOnClickListener {
            if(setting_btn_wifi.isChecked){
                wifiFlag = 1
            }
            if(!setting_btn_wifi.isChecked){
                wifiFlag = 0
            }
        }
        clickEvent(setting_btn_wifi,wifiFlag)

        setting_btn_adGuard.setOnClickListener {
            if(setting_btn_adGuard.isChecked){
                adGuardFlag = 1
            }
            if(!setting_btn_adGuard.isChecked){
                adGuardFlag = 0
            }
        }
        clickEvent(setting_btn_adGuard,adGuardFlag)

        setting_ua_pc.setOnClickListener {
            if(uaFlag!="pc"){
                uaFlag ="pc"
            }
            // Requested after uaFlag changes so that setSettings matches the newly chosen type;
            // the check marks change immediately, without waiting for the response.
            mPresenter.requestSettings("ua","")
            img_pc.visibility = View.VISIBLE
            img_mobi.visibility = View.INVISIBLE
            img_iphone.visibility = View.INVISIBLE
        }

        setting_btn_yinsizhengce.setOnClickListener {
            val intent = Intent()
            // The target page reaches MainActivity as the "weburl" string extra carried in a
            // Bundle.
            intent.setClass(this,MainActivity :: class.java)
            //用Bundle携带数据
            val bundle = Bundle()
            bundle.putString("weburl", "http://m.privacy-host.example/file/yszc.html")
            intent.putExtras(bundle)
            startActivity(intent)
        }

        setting_ua_mobi.setOnClickListener {
            if(uaFlag!="wap"){
                uaFlag = "wap"
            }
            mPresenter.requestSettings("ua","")
            img_pc.visibility = View.INVISIBLE
            img_mobi.visibility = View.VISIBLE
            img_iphone.visibility = View.INVISIBLE
        }

        setting_ua_iphone.setOnClickListener {
            if(uaFlag!="iphone"){
                uaFlag ="iphone"
            }
            mPresenter.requestSettings("ua","")
            img_pc.visibility = View.INVISIBLE
            img_mobi.visibility = View.INVISIBLE
            img_iphone.visibility = View.VISIBLE
        }
    }

    /**恢复开关状态*/
    private fun clickEvent(btn : Switch, eventflag : Int){
        // Sets the switch from a stored flag; values other than 1 and 0 change nothing.
        if(eventflag==1){
            btn.isChecked = true
        }
        if(eventflag==0){
            btn.isChecked = false
        }
    }

    /**
     * Back finishes the activity, and super still receives the key, so a back press is handled by
     * both.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the screen before the default handling runs; other keys go on unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish()
        return super.onKeyDown(keyCode, event)
    }

    override fun setEngine(data: List<EngineBean.Engine>) {
        // The cast requires the presenter to supply an ArrayList; any other List implementation
        // throws ClassCastException here.
        mEngineItemViewAdapter = EngineItemViewAdapter(this, data as ArrayList<EngineBean.Engine>)
        val rv = findViewById<RecyclerView>(R.id.engine_lv)
        // If the layout lacks engine_lv, the adapter is built but never attached and nothing is
        // shown.
        if (rv != null) {
            rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rv.itemAnimator = DefaultItemAnimator()
            rv.adapter = mEngineItemViewAdapter
        }
    }

    override fun setSettings(data: List<SettingBean.Setting>) {
        // Scans every entry; when several share the chosen type the last one wins, and when none
        // match ua keeps its previous value.
        for (itemsSetting in data) {
            if(itemsSetting.type == uaFlag){
                ua = itemsSetting.code
            }
        }
    }

    override fun initData() {

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * Presenter errors are shown as a toast; the loading callbacks above do nothing.
     */
    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
    }

}

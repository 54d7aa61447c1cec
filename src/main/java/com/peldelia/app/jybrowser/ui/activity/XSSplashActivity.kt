/*
 * Runs the launch splash screen. It asks the presenter for channel configuration, uses it to
 * decide whether to show a splash ad, then opens MainActivity and finishes. Control flows from
 * start to the presenter, then setChannelConfigData, then fetchSplash. On Android 6.0+ that path
 * first passes through a runtime permission request. Ad callbacks and the pause/resume hooks share
 * canJumpImmediately, so the jump waits until the activity is in the foreground. Delayed work runs
 * on one main-thread handler that is cleared on destroy.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.baidu.mobads.SplashAd
import com.baidu.mobads.SplashLpCloseListener
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.baidu.BaiduUtils
import com.peldelia.app.jybrowser.base.BaseActivity
import com.peldelia.app.jybrowser.constants.AdConstants
import com.peldelia.app.jybrowser.constants.PreferenceConstant
import com.peldelia.app.jybrowser.mvp.contract.SplashContract
import com.peldelia.app.jybrowser.mvp.presenter.SplashPresenter
import com.peldelia.app.jybrowser.utils.AppUtils
import com.peldelia.app.jybrowser.utils.Preference

import kotlin.math.roundToInt

import pub.devrel.easypermissions.EasyPermissions

class XSSplashActivity : BaseActivity(), SplashContract.View {

    /** 从广告落地页返回后才允许跳转到主页 */
    private var canJumpImmediately: Boolean = false
    /**
     * Becomes true only when the channel configuration has KP_AD_SHOW equal to "1". Nothing resets
     * it, and while it is false the splash just waits minSplashTimes and jumps.
     */
    private var kpAdShow: Boolean = false

    override fun initData() {
        BaiduUtils.baiduInit(this)
    }

    /**
     * When true, closing a Baidu ad landing page also moves on to the main page.
     */
    private var mExitAfterLp = true

    private var needAppLogo = true
    /**
     * Minimum splash duration in milliseconds, used for the no-ad delay and to pad out a failed ad
     * load.
     */
    private var minSplashTimes = 2000

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Captured when the activity object is constructed, so onNoAD measures elapsed time from
     * construction, not from the ad request.
     */
    private var fetchSplashTime = System.currentTimeMillis()

    private val mSplashHolder by lazy { findViewById<View>(R.id.splash_holder) }
    private val adsParent: FrameLayout by lazy { findViewById<FrameLayout>(R.id.ads_container) }
    private val mSkipView by lazy { findViewById<TextView>(R.id.skip_view) }

    override fun initView() {
        if (!needAppLogo) {
            findViewById<View>(R.id.appLogo).visibility = View.GONE
        }
    }

    private val mPresenter: SplashPresenter by lazy { SplashPresenter() }

    init {
        // Runs during construction, which creates and attaches the lazy presenter before start can
        // use it.
        mPresenter.attachView(this)
    }

    override fun start() {
        mPresenter.requestChannelConfigData()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground, for example for an ad landing page, stops jumpWhenCanClick from
        // navigating until the next resume.
        canJumpImmediately = false
    }

    override fun onResume() {
        super.onResume()
        // A true flag here means a dismiss callback arrived while paused. On the first resume it
        // is still false, so nothing happens and the flag is then armed.
        if (canJumpImmediately) {
            jumpWhenCanClick()
        }
        canJumpImmediately = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清除消息循环队列
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 拉取开屏广告，或在无开屏广告时等待最小展示时间后跳转主页。
     */
    private fun fetchSplash() {
        // Runtime permissions apply only when both the device and the app's target SDK are 23 or
        // higher; otherwise the ad or timed jump starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.getTargetVersion(this) >= Build.VERSION_CODES.M) {
            // targetSDKVersion >= 23 时需要先动态申请权限
            checkPermission()
        } else {
            if (kpAdShow) {
                // 加载开屏广告
                fetchTencentSplash()
            } else {
                // 无开屏广告，等待用户设定一个最小时间后，跳过
                handler.postDelayed(this::jump, minSplashTimes.toLong())
            }
        }
    }

    private var channelConfig: String by Preference(PreferenceConstant.CHANNEL_CONFIG, "{}")
    override fun setChannelConfigData(data: String) {
        channelConfig = data
        val config = JSONObject.parseObject(channelConfig)

        val kpAdShowValue = (config.getString("KP_AD_SHOW") ?: "")
        if (kpAdShowValue.isNotEmpty() && kpAdShowValue == "1") {
            kpAdShow = true
        }

        fetchSplash()
    }

    override fun showLoading() {
        //default loading, empty
    }

    override fun dismissLoading() {
        //default loading, empty
    }

    override fun layoutId(): Int {
        return R.layout.activity_xssplash
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes Back and Home key events so these keys cannot leave the splash.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // 开屏页面屏蔽系统back键
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * 百度开屏广告监听器
     */
    private inner class BaiduListener : SplashLpCloseListener {
        override fun onAdFailed(err: String?) {
            Log.w(TAG, "Baidu.onAdFailed: error message[$err]")
            // On a Baidu failure, shows the skip view and falls back to the Tencent splash.
            mSkipView.visibility = View.VISIBLE
            fetchTencentSplash()
        }

        override fun onAdPresent() {
            Log.d(TAG, "Baidu.onAdPresent")
            mSplashHolder.visibility = View.GONE
        }

        override fun onAdClick() {
            Log.d(TAG, "Baidu.onAdClick")
        }

        override fun onLpClosed() {
            Log.d(TAG, "Baidu.onLpClosed: goto main page!")
            if (mExitAfterLp) {
                jumpWhenCanClick()
            }
        }

        override fun onAdDismissed() {
            Log.d(TAG, "Baidu.onAdDismissed: goto main page!")
            jumpWhenCanClick()
        }
    }

    /**
     * 广告拉取方式-百度
     *
     */
    @Deprecated("Deprecated")
    private fun fetchBaiduSplash() {
        // Picks a random position ID on each call; an empty list would make first() throw.
        val splash_ad_id: String = AdConstants.BAIDU_KP_POS_IDS.shuffled().first()

        SplashAd.setMaxVideoCacheCapacityMb(15)
        SplashAd(this, adsParent, BaiduListener(), splash_ad_id, true)
    }

    /** 广告状态监听器  */
    inner class TencentListener : SplashADListener {
        override fun onNoAD(error: AdError) {
            Log.w(TAG, "LoadSplashADFail, eCode=${error.errorCode}, errorMsg=${error.errorMsg}")
            // 无开屏广告，等待用户设定一个最小时间后，跳过
            var splash_ad_min_wait_times = System.currentTimeMillis() - fetchSplashTime
            // Waits only the rest of minSplashTimes: with 2000 and 500 ms elapsed the delay is
            // 1500 ms, and after 2500 ms it is 0.
            splash_ad_min_wait_times = if (splash_ad_min_wait_times > minSplashTimes) 0 else minSplashTimes - splash_ad_min_wait_times
            handler.postDelayed(this@XSSplashActivity::jump, splash_ad_min_wait_times)
        }

        override fun onADPresent() {
            Log.d(TAG, "Tencent.onADPresent")
        }

        override fun onADLoaded(expireTimestamp: Long) {
            Log.d(TAG, "Tencent.onADLoaded expireTimestamp:" + expireTimestamp + "ms")
        }

        override fun onADExposure() {
            Log.d(TAG, "Tencent.onADExposure")
        }

        override fun onADDismissed() {
            Log.d(TAG, "Tencent.onADDismissed")
            jumpWhenCanClick()
        }

        override fun onADClicked() {
            Log.i(TAG, "Tencent.onADClicked")
        }

        override fun onADTick(millisUntilEnd: Long) {
            // Shows the countdown in rounded whole seconds: 2400 ms shows 2 and 2600 ms shows 3.
            mSkipView.text = String.format("点击跳过 %d", (millisUntilEnd / 1000f).roundToInt())
        }
    }

    /**
     * 广告拉取方式-腾讯
     *
     */
    private fun fetchTencentSplash() {
        // Posted to the main-thread handler so view changes and ad creation run on the UI thread
        // even when called from an SDK callback. Old ad views are removed first.
        handler.post {
            mSkipView.visibility = View.VISIBLE
            adsParent.removeAllViews()
            SplashAD(this@XSSplashActivity, mSkipView,
                    AdConstants.GDT_APP_ID, "YOUR_GDT_SPLASH_POS_ID", TencentListener(), 0)
                    .fetchAndShowIn(adsParent)
        }
    }

    private fun jumpWhenCanClick() {
        Log.d(TAG, "slash stop by jumpWhenCanClick!")
        // A two-step handshake: a call while paused only arms the flag, and the later onResume
        // makes the call that navigates. If the activity is already resumed, it navigates at once.
        if (canJumpImmediately) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            canJumpImmediately = true
        }
    }

    /**
     * Navigates without checking canJumpImmediately; the timed no-ad paths use it.
     */
    fun jump() {
        Log.d(TAG, "slash stop by jump!")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // 会弹出权限框让用户选择允许/拒绝
        EasyPermissions.requestPermissions(this, "鲸鱼浏览器需要以下权限，请依次允许！", 0, *perms)
    }

    /** 用户拒绝了需要的权限  */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show()

        // Opens this app's system settings page so the user can grant permissions by hand, then
        // closes the splash.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + packageName)
        startActivity(intent)
        finish()
    }

    /** 用户允许了所需权限  */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0 && !perms.isEmpty()) {
            // Goes on only for request code 0, the code checkPermission uses. Phone state, storage
            // and fine location must all be in the list; coarse location is not checked. Otherwise
            // nothing here continues the splash.
            if (perms.contains(Manifest.permission.READ_PHONE_STATE)
                    && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // 展示开屏广告
                if (kpAdShow) {
                    fetchTencentSplash()
                } else {
                    // 无开屏广告，等待用户设定一个最小时间后，跳过
                    handler.postDelayed(this::jump, minSplashTimes.toLong())
                }
            }
        }
    }

    companion object {
        private const val TAG = "XSSplashActivity"
    }
}

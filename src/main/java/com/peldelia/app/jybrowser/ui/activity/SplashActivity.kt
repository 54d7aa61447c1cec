/*
 * Shows the app version, asks for phone-state and storage permissions through EasyPermissions, and
 * then fades in the icon. When the fade ends, it opens MainActivity and closes itself. initView
 * builds the animation before calling checkPermission, so both permission callbacks find
 * alphaAnimation set. Either callback with request code 0 starts the fade. Leaving the splash
 * therefore depends on the animation ending, not on the permissions being granted.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.Manifest
import android.content.Intent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.peldelia.app.jybrowser.BrowserApplication
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseActivity
import com.peldelia.app.jybrowser.utils.AppUtils
import pub.devrel.easypermissions.EasyPermissions

@Deprecated("Deprecated")
class SplashActivity : BaseActivity() {

    /**
     * Stays null until initView assigns it, and both permission callbacks check for that.
     */
    private var alphaAnimation: AlphaAnimation? = null

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    override fun start() {
    }

    override fun initView() {
        //设置版本名
        val versionName = findViewById<TextView>(R.id.tv_version_name)
        // A version name of "1.2" is shown as "v1.2".
        versionName.text = "v${AppUtils.getVerName(BrowserApplication.context)}"
        //设置渐入动画
        alphaAnimation = AlphaAnimation(0.3f, 1.0f)
        alphaAnimation?.duration = 2000
        alphaAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            // This is the only path to MainActivity. If the fade never starts, the splash stays on
            // screen.
            override fun onAnimationEnd(animation: Animation) {
                redirectTo()
            }

            override fun onAnimationStart(animation: Animation) {
            }

        })

        checkPermission()
    }

    fun redirectTo() {
        // Calling finish after startActivity removes the splash, so Back from MainActivity does
        // not return to it.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun checkPermission() {
        val perms = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Request code 0 is the value both permission callbacks compare against.
        EasyPermissions.requestPermissions(this, "鲸鱼浏览器需要以下权限，请允许", 0, *perms)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Request code 0 matches checkPermission. Both permissions must be in the granted list, or
        // the fade starts from onPermissionsDenied instead.
        if (requestCode == 0 && perms.isNotEmpty() && perms.contains(Manifest.permission.READ_PHONE_STATE) &&
            perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && alphaAnimation != null
        ) {
            findViewById<ImageView>(R.id.iv_web_icon).startAnimation(alphaAnimation!!)
        }
    }

    /**
     * A denial does not keep the splash open: the fade still runs and leads to MainActivity, which
     * asks for its permissions itself.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0 && alphaAnimation != null) {
            findViewById<ImageView>(R.id.iv_web_icon).startAnimation(alphaAnimation!!)
        }
    }

    override fun initData() {
    }

}

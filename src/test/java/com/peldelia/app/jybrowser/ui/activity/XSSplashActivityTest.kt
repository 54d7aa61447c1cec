/*
 * Checks XSSplashActivity. With permissions granted, it fetches channel config from the backend
 * and stores it in the "jybrowser" preferences. It then opens MainActivity between 1.5 and 2.1
 * seconds of looper time and finishes. If every permission is denied, it opens the app's details
 * settings and finishes. The back key does not close it.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import backend.BackendServer
import com.peldelia.app.jybrowser.grantAppPermissions
import com.peldelia.app.jybrowser.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class XSSplashActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun backend() = BackendServer.start()
    }

    /**
     * This is a getter, so each use reads the same preferences file that the activity writes.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("jybrowser", Context.MODE_PRIVATE)

    @Test
    fun launchStoresChannelConfigAndOpensMainAfterTwoSeconds() {
        grantAppPermissions()
        val splash = Robolectric.buildActivity(XSSplashActivity::class.java).setup().get()
        // "{}" stands for not yet stored. Polling covers the network fetch finishing off the main
        // thread.
        waitUntil { prefs.getString("CHANNEL_CONFIG", "{}") != "{}" }
        assertTrue(prefs.getString("CHANNEL_CONFIG", "")!!.contains("KP_AD_SHOW"))

        // Nothing is started at 1500 ms, and MainActivity is started by 2100 ms, which bounds the
        // delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun deniedPermissionsOpenSettingsAndClose() {
        val splash = Robolectric.buildActivity(XSSplashActivity::class.java).setup().get()
        // The permission request is polled for instead of read at once.
        waitUntil { shadowOf(splash).lastRequestedPermission != null }
        val asked = shadowOf(splash).lastRequestedPermission
        // Every requested permission is answered as denied, under the same request code.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).nextStartedActivity.action)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun backIsSwallowed() {
        val splash = Robolectric.buildActivity(XSSplashActivity::class.java).setup().get()
        // Both the down and up events are sent, so neither key phase may finish the activity.
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(!splash.isFinishing)
    }
}

/*
 * Checks SplashActivity's two launch paths. With permissions granted, it shows the version, then
 * opens MainActivity and finishes once the main looper is advanced past its fade. Without them, it
 * asks for permissions and waits for the answer, however long the clock runs. A full denial still
 * leads to MainActivity.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import backend.BackendServer
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.grantAppPermissions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun backend() = BackendServer.start()
    }

    @Test
    fun showsVersionAndOpensMainWhenTheFadeEnds() {
        grantAppPermissions()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("v1.0", splash.findViewById<TextView>(R.id.tv_version_name).text.toString())

        // Advancing 2100 ms is past the fade, after which the main intent must already have been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(splash.isFinishing)
        // That intent is used to build MainActivity, so a setup that fails with the splash's
        // intent would fail this test.
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
    }

    @Test
    fun theSplashWaitsForTheAnswerAndADenialStillOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Even after 3000 ms, the only started intent is the permission request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        val ask = shadowOf(splash).nextStartedActivity
        // Robolectric records requestPermissions as a started activity with this action, and the
        // names come in its extra.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.action)
        assertNull(shadowOf(splash).nextStartedActivity)

        val perms = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Every requested permission is answered as denied.
        splash.onRequestPermissionsResult(0, perms, IntArray(perms.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}

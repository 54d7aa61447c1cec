package com.peldelia.app.jybrowser

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import backend.BackendServer
import com.peldelia.app.jybrowser.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start on this machine: the backend replacement, then the manifest's launcher in
 * Robolectric (the app's host here), each activity it opens in turn until MainActivity shows the
 * backend's data. Prints each activity reached and writes a PNG of each screen into target/.
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked!!)

        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity
        while (true) {
            activity = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<out Activity>, intent).setup().get()
            println("Reached ${activity.javaClass.simpleName}")
            if (activity is MainActivity) break
            val current = activity
            intent = waitFor { shadowOf(current).nextStartedActivity ?: null.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
            screenshot(current)
            if (intent == null) throw AssertionError("${current.javaClass.simpleName} opened nothing")
        }
        val main = activity as MainActivity
        waitFor { main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvWebsiteList).adapter?.itemCount?.takeIf { it > 0 } }
        waitFor { main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlContentTab).tabCount.takeIf { it > 0 } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screenshot(main)
        println("MainActivity shows the backend's websites and news tabs")
    }

    /** Runs the main looper until value gives something, for at most 15 s. */
    private fun <T> waitFor(value: () -> T?): T? {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun screenshot(activity: Activity) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target", "start-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $file")
    }
}

/*
 * Exercises this package's extension helpers under Robolectric: number and size formatting, a
 * no-cache WebResourceResponse, and sorting. It also covers dp conversion at a fixed density,
 * click and visibility helpers, toasts, and starting an activity.
 */
package com.peldelia.app.jybrowser.extensions

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.peldelia.app.jybrowser.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun formatsAndResponses() {
        // durationFormat turns seconds into zero-padded minutes and seconds with no hour part, so
        // 6000 seconds is 100 minutes.
        assertEquals("02' 05''", durationFormat(125))
        assertEquals("01' 10''", durationFormat(70))
        assertEquals("10' 05''", durationFormat(605))
        assertEquals("100' 00''", durationFormat(6000))

        // Sizes are divided by 1024: 102400 bytes is 100 KB and 1572864 is 1.5 MB.
        assertEquals("100 KB", app.dataFormat(102400))
        assertEquals("1.5 MB", app.dataFormat(1572864))

        val response = getNoCacheResponse("text/css", "a{}é")
        assertEquals("text/css", response.mimeType)
        assertEquals("UTF-8", response.encoding)
        assertEquals("no-cache", response.responseHeaders["Cache-Control"])
        // The non-ASCII é survives the UTF-8 round trip.
        assertEquals("a{}é", response.data.readBytes().toString(Charsets.UTF_8))

        assertEquals(listOf("a", "b", "c"), sequenceOf("c", "a", "b").toSortedList())
    }

    @Test
    @Config(qualifiers = "440dpi")
    fun viewsToastsAndStarts() {
        val view = View(app)
        // 440dpi is a density of 2.75. 10 dp gives 27.5, rounded to 28, and 28 px back gives
        // 10.18, kept as 10.
        assertEquals(28, view.dip2px(10f))
        assertEquals(10, view.px2dip(28f))
        var clicks = 0
        view.click { clicks++ }
        view.performClick()
        assertEquals(1, clicks)
        view.gone()
        assertEquals(View.GONE, view.visibility)

        app.showToast("你好")
        assertEquals("你好", ShadowToast.getTextOfLatestToast())
        Fragment().showToast("网络异常") // a fragment with no activity
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast())

        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The activity is only created, not started, yet start still records an intent for
        // MainActivity.
        activity.start(MainActivity::class.java)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

/*
 * Covers the search box, settings and feedback activities against the stub BackendServer, which is
 * started once for the class. The search tests check the hot list from the backend, and how typed
 * input is sorted into URLs or keywords and what the button label says for each. The settings test
 * makes several changes and checks each through the stored preferences, a fresh search box or a
 * reopened activity. Those changes are the engine choice, text zoom, wifi switch, user agent and
 * cache clearing. The feedback tests check the six posted fields and the order in which missing
 * inputs are reported.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.mvp.model.beans.HotrankingBean
import com.peldelia.app.jybrowser.utils.Preference
import com.peldelia.app.jybrowser.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLEncoder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchSettingFeedbackTest {

    companion object {
        @BeforeClass @JvmStatic
        fun backend() = BackendServer.start()

        /** Lays the list out so its rows exist, and returns row [i]. */
        fun RecyclerView.row(i: Int): View {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
            return findViewHolderForAdapterPosition(i)!!.itemView
        }

        /** The "weburl" of the MainActivity that [a] started last. */
        fun startedUrl(a: android.app.Activity): String? = shadowOf(a).nextStartedActivity.also {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
        }.getStringExtra("weburl")
    }

    /**
     * When extra is given, it is put in as "weburl" and prefills the search box.
     */
    private fun search(extra: String? = null): SearchBoxActivity = Robolectric.buildActivity(SearchBoxActivity::class.java,
        Intent().apply { extra?.let { putExtra("weburl", it) } }).setup().get()

    @Test
    fun hotListRowSearchesItsTitleWithTheStoredEngine() {
        val a = search()
        val list = a.findViewById<RecyclerView>(R.id.reSearchContRecomList)
        waitUntil { list.adapter != null }
        // The backend's hot list gives ten entries.
        assertEquals(10, list.adapter!!.itemCount)
        val row = list.row(0)
        // Each row's label is the rank, two spaces, then the title.
        assertEquals("1  春季天气预报", row.findViewById<TextView>(R.id.search_hot_tv).text.toString())
        row.performClick()
        // Reads the stored engine prefix, or the delegate's default if none is stored. The
        // expected URL is that prefix plus the title percent-encoded as UTF-8.
        val searchUrl by Preference("set_searchUrl", "https://www.baidu.com/s?wd=")
        assertEquals(searchUrl + URLEncoder.encode("春季天气预报", "UTF-8"), startedUrl(a))
        // Replacing the data with a single item shrinks the list to one row numbered 1.
        a.setHotrankListData(arrayListOf(HotrankingBean.Hotranking("天气", "12"))) // fewer than ten
        assertEquals("1  天气", list.row(0).findViewById<TextView>(R.id.search_hot_tv).text.toString())
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun inputIsToldApartAsUrlOrKeywords() {
        val a = search("example.org")
        val box = a.findViewById<EditText>(R.id.iKeyWords)
        val button = a.findViewById<TextView>(R.id.btnSearchPageSearch)
        assertEquals(a.getString(R.string.enterurl), button.text.toString())
        button.performClick()
        assertEquals("http://example.org", startedUrl(a))
        box.setText("Http://whale-watch.org/Humpback")
        button.performClick()
        assertEquals("Http://whale-watch.org/Humpback", startedUrl(a))
        for (url in listOf("www.example.com", "https://example.org/a?b=1", "m.example.com")) {
            box.setText(url)
            // The assertion message is the input, so a failure names the case that was sorted
            // wrongly.
            assertEquals(url, a.getString(R.string.enterurl), button.text.toString())
        }
        for (words in listOf("kotlin", "mobile games", "programming")) {
            box.setText(words)
            assertEquals(words, a.getString(R.string.ok), button.text.toString())
        }
        a.findViewById<View>(R.id.mBtnClearText).performClick()
        assertEquals("", box.text.toString())
        // With the box cleared, the button label becomes cancel and the clear button is hidden.
        assertEquals(a.getString(R.string.cancel), button.text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.mBtnClearText).visibility)
        // Cancel starts MainActivity with no "weburl" and finishes the search box.
        button.performClick() // cancel goes back to the main screen
        assertEquals(null, startedUrl(a))
        assertTrue(a.isFinishing)
    }

    @Test
    fun settingsEnginesTextSizeSwitchesUaAndCache() {
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val engines = a.findViewById<RecyclerView>(R.id.engine_lv)
        waitUntil { engines.adapter != null }
        assertEquals(3, engines.adapter!!.itemCount)
        // The URL is read before the click. Each row() call repeats the layout pass, which keeps
        // the views current after the click.
        val engineUrl = engines.row(1).findViewById<TextView>(R.id.engine_url_tv).text.toString()
        engines.row(1).performClick()
        assertEquals(View.VISIBLE, engines.row(1).findViewById<View>(R.id.engine_choosen_img).visibility)
        // Only the chosen engine's row shows the check image.
        assertEquals(View.INVISIBLE, engines.row(0).findViewById<View>(R.id.engine_choosen_img).visibility)
        // A new search box reads the chosen engine, so the plain ASCII "kotlin" is simply appended
        // to that engine's URL.
        val s = search()
        s.findViewById<EditText>(R.id.iKeyWords).setText("kotlin")
        s.findViewById<View>(R.id.btnSearchPageSearch).performClick()
        assertEquals(engineUrl + "kotlin", startedUrl(s))

        a.findViewById<View>(R.id.setting_btn_font).performClick()
        // The expected stored value for a seek bar progress of 50 is 120.
        ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.setting_textzoom).progress = 50
        val textZoom by Preference("textZoom", 0)
        assertEquals(120, textZoom)

        // The switch is forced off and then clicked, which turns it on. The reopened activity
        // reading it as checked shows that the click's state was saved.
        a.findViewById<Switch>(R.id.setting_btn_wifi).apply { isChecked = false; performClick() }
        val reopened = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(reopened.findViewById<Switch>(R.id.setting_btn_wifi).isChecked)

        a.findViewById<View>(R.id.setting_ua_pc).performClick()
        val ua by Preference("ua", "")
        // The user agent is stored asynchronously, so the test polls until it holds the desktop
        // marker.
        waitUntil { ua.contains("Windows NT") }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.setting_pc_img).visibility)

        // A dummy file under the cache's WebView folder stands as proof of clearing. After the
        // dialog is confirmed, the main looper is idled so the posted clearing and the toast run.
        val cached = File(a.cacheDir, "WebView/data_0").apply { parentFile!!.mkdirs(); writeText("x") }
        a.findViewById<View>(R.id.setting_btn_clean).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(cached.exists())
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast())
    }

    private fun feedback() = Robolectric.buildActivity(SettingResponseActivity::class.java).setup().get()

    @Test
    fun feedbackPostsTheSixFields() {
        val a = feedback()
        a.findViewById<EditText>(R.id.setting_et_response).setText("页面打不开")
        a.findViewById<EditText>(R.id.setting_et_contact).setText("me@example.org")
        // The backend's questions list outlives single tests, so the count taken before the click
        // is used to spot the new entry.
        val before = BackendServer.questions.size
        a.findViewById<View>(R.id.setting_btn_response).performClick()
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast())
        // Moving the clock on 1500 ms lets the delayed finish run after the thanks toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(a.isFinishing)
        waitUntil { BackendServer.questions.size > before }
        // The fixed values match the test environment's channel, OS and app version.
        assertEquals(mapOf("channelCode" to "default", "osName" to "android", "osVersion" to "35", "appVersion" to "6",
            "contactInfo" to "me@example.org", "problemDetails" to "页面打不开"), BackendServer.questions.last())
    }

    @Test
    fun feedbackAsksForTheDescriptionBeforeTheContact() {
        val a = feedback()
        val response = a.findViewById<EditText>(R.id.setting_et_response)
        val contact = a.findViewById<EditText>(R.id.setting_et_contact)
        val submit = a.findViewById<View>(R.id.setting_btn_response)
        // Both fields are empty, and the contact-only case still asks for the description, so the
        // description is checked first. Only once it is filled is the contact asked for.
        submit.performClick()
        assertEquals("请描述问题", ShadowToast.getTextOfLatestToast())
        contact.setText("me@example.org")
        submit.performClick()
        assertEquals("请描述问题", ShadowToast.getTextOfLatestToast())
        contact.setText("")
        response.setText("页面打不开")
        submit.performClick()
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast())
        // A volume key press must not finish the screen.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertFalse(a.isFinishing)
    }
}

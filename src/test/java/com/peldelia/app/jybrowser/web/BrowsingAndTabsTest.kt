/*
 * Exercises MainActivity's tabbed browsing under Robolectric against the local BackendServer. It
 * covers URLs arriving through the weburl extra or an app link, WebView settings taken from
 * preferences, history written when a page finishes, the card view of open tabs, and the schemes
 * that are turned away. launch returns the ActivityController rather than the activity, so tests
 * can deliver later intents through pause, newIntent and resume. Preferences are assigned before
 * launch so the first tab is built with them.
 */
package com.peldelia.app.jybrowser.web

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.grantAppPermissions
import com.peldelia.app.jybrowser.mvp.model.beans.History
import com.peldelia.app.jybrowser.ui.activity.MainActivity
import com.peldelia.app.jybrowser.view.stackview.widget.UCStackView
import com.peldelia.app.jybrowser.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BrowsingAndTabsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun backend() = BackendServer.start()
    }

    /**
     * This is a getter, so each read returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each of these is delegated to Preference under the given key and default. Tests assign them
     * before launching.
     */
    private var ua by Preference("ua", "")
    private var textZoom by Preference("textZoom", 100)
    private var noTrace by Preference("IS_OPEN_NO_TRACE", false)
    /**
     * Only the URL the WebView was asked to load is compared, never the page's content.
     */
    private val page = "http://127.0.0.1:18080/page.html"

    private fun launch(weburl: String? = null): ActivityController<MainActivity> {
        grantAppPermissions()
        val intent = Intent(app, MainActivity::class.java)
        // When weburl is null the intent goes out with no weburl extra.
        weburl?.let { intent.putExtra("weburl", it) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Clicks, then idles so the click's posted work runs before the caller checks anything.
     */
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun MainActivity.cards() = findViewById<UCStackView>(R.id.ucStackView)
    private fun MainActivity.pageNum() = findViewById<TextView>(R.id.xsPageNum).text.toString()

    @Test
    fun weburlLoadsInTabWithSettingsAndFinishedPageLeavesHistory() {
        ua = "JyTestAgent"
        textZoom = 130
        val main = launch(page).get()
        val webView = main.tabController.tabs[0].webView
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        assertSame(main.findViewById<View>(R.id.mContentRoot), webView.parent)
        assertEquals("JyTestAgent", webView.settings.userAgentString)
        assertEquals(130, webView.settings.textZoom)

        // The client callbacks are invoked by hand in the order of a real load: started, then
        // title, then finished. The title shown and the single history row both come from these
        // calls.
        shadowOf(webView).webViewClient.onPageStarted(webView, page, null)
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "A page")
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        assertEquals("A page", main.findViewById<TextView>(R.id.tvFloatSearchTitle).text.toString())
        val rows = LitePal.findAll(History::class.java)
        assertEquals(listOf(page to "A page"), rows.map { it.url to it.title })
    }

    @Test
    fun windowsButtonShowsCardPerTabAndAddSelectCloseFollowCount() {
        val main = launch().get()
        // The windows button shows the tab manager with one card per open tab.
        main.click(R.id.xsWindowsNum)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.flPagersManager).visibility)
        assertEquals(1, main.cards().childCount)

        main.click(R.id.ivAddPager)
        assertEquals("2", main.pageNum())
        main.click(R.id.xsWindowsNum)
        assertEquals(2, main.cards().childCount)
        // Tapping a card hides the manager and selects that card's tab, here position 0.
        main.cards().getChildAt(0).performClick().also { idle() }
        assertEquals(View.GONE, main.findViewById<View>(R.id.flPagersManager).visibility)
        assertEquals(0, main.tabController.currentPosition)

        main.click(R.id.xsWindowsNum)
        // Closing the second card leaves one card, and the page count follows.
        main.cards().getChildAt(1).findViewById<View>(R.id.ivTabCardClose).performClick().also { idle() }
        assertEquals(1, main.cards().childCount)
        assertEquals("1", main.pageNum())
    }

    @Test
    fun javascriptAndFileUrlsFromWeburlAreRefused() {
        // A javascript: URL at launch never reaches loadUrl.
        val controller = launch("javascript:alert(1)")
        val webView = controller.get().tabController.tabs[0].webView
        // Nothing loads for a file URL written in upper case with a leading space either, so
        // lastLoadedUrl is still null.
        controller.newIntent(Intent().putExtra("weburl", " FILE:///sdcard/secret.html"))
        assertNull(shadowOf(webView).lastLoadedUrl)
        // A plain http URL on the same WebView still loads, so the refusal applies to each URL
        // rather than to the tab.
        controller.newIntent(Intent().putExtra("weburl", page))
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun newestIntentUrlStaysAndResumingLoadsNothingAgain() {
        // Nothing listens on port 18391, which does not matter because only the requested URL
        // string is checked.
        val controller = launch("http://127.0.0.1:18391/launch/a")
        val webView = controller.get().tabController.tabs[0].webView
        val later = "http://127.0.0.1:18391/later/b"
        // An intent delivered while paused is loaded once the activity resumes.
        controller.pause().newIntent(Intent().putExtra("weburl", later)).resume()
        assertEquals(later, shadowOf(webView).lastLoadedUrl)
        // A full stop and restart cycle after this click must not load the intent's URL again.
        controller.get().onWebsiteIconClicked(page)
        controller.pause().stop().restart().start().resume()
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun onlyLinksCarryingThePackageNameOpenTheApp() {
        // Builds a browsable VIEW intent, the kind a link tap in another app sends.
        fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        assertTrue(app.packageManager.queryIntentActivities(view("https://plain.example/story/42"), 0).isEmpty())
        val link = view("https://go.example/com.peldelia.app.jybrowser?targetUrl=https://site.example/a")
        // single() fails unless exactly one activity matches the link.
        val found = app.packageManager.queryIntentActivities(link, 0).single().activityInfo
        assertEquals(MainActivity::class.java.name, found.name)
        grantAppPermissions()
        // setClassName makes the link explicit so buildActivity can start it. The targetUrl query
        // value is what gets loaded.
        val controller = Robolectric.buildActivity(MainActivity::class.java, link.setClassName(app, found.name)).setup()
        val webView = shadowOf(controller.get().tabController.tabs[0].webView)
        assertEquals("https://site.example/a", webView.lastLoadedUrl)
        // A javascript target is refused and the previous URL stays. A different host carrying the
        // package name still loads.
        controller.pause().newIntent(view("https://go.example/com.peldelia.app.jybrowser?targetUrl=javascript:alert(1)")).resume()
        assertEquals("https://site.example/a", webView.lastLoadedUrl)
        controller.pause().newIntent(view("https://in.example/com.peldelia.app.jybrowser?targetUrl=https://site.example/b")).resume()
        assertEquals("https://site.example/b", webView.lastLoadedUrl)
        // Without the package name, or with too little after it, nothing is loaded.
        for (other in listOf("https://plain.example/story/42", "https://go.example/com.peldelia.app.jybrowser?x")) {
            controller.pause().newIntent(view(other)).resume()
            assertEquals("https://site.example/b", webView.lastLoadedUrl)
        }
    }

    @Test
    fun closingLastTabGivesFreshTabAndNoTraceSavesNoHistory() {
        // With no-trace on, a finished page writes no history row.
        noTrace = true
        val main = launch(page).get()
        val old = main.tabController.tabs[0]
        shadowOf(old.webView).webViewClient.onPageFinished(old.webView, page)
        assertEquals(0, LitePal.findAll(History::class.java).size)

        main.click(R.id.xsWindowsNum)
        // Closing the only tab replaces it with a fresh blank tab rather than leaving none.
        main.cards().getChildAt(0).findViewById<View>(R.id.ivTabCardClose).performClick().also { idle() }
        assertEquals(1, main.tabController.tabCount)
        assertNotSame(old, main.tabController.tabs[0])
        assertEquals(true, main.tabController.tabs[0].isBlank)
        assertEquals("1", main.pageNum())
        // The main layout must end up back under mContentRoot once the tab manager closes.
        assertSame(main.findViewById<View>(R.id.mContentRoot), main.findViewById<View>(R.id.mCoorMainLayout).parent)
    }
}

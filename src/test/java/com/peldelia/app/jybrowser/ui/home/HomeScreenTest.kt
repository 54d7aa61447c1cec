/*
 * Drives MainActivity and MipushActivity under Robolectric against the local BackendServer. It
 * checks the home screen's sites, weather and news tabs, news paging, the header toggles, the menu
 * dialog's actions, sharing, push hand-off, favorites and the update offer. Each test gets a fresh
 * activity from launch, which grants permissions, sets the activity up and advances the main
 * looper two seconds, so backend replies and posted work land before any assertion. The menu
 * helper opens the dialog from xsMenu and clicks one of its buttons. The newsList helper reaches
 * into the first pager page for its RecyclerView once it has rows.
 */
package com.peldelia.app.jybrowser.ui.home

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.grantAppPermissions
import com.peldelia.app.jybrowser.mvp.model.beans.Favorite
import com.peldelia.app.jybrowser.mvp.model.beans.VersionBean
import com.peldelia.app.jybrowser.ui.activity.MainActivity
import com.peldelia.app.jybrowser.ui.activity.MipushActivity
import com.peldelia.app.jybrowser.ui.adapter.ContentPagerAdapter
import com.peldelia.app.jybrowser.ui.fragment.MXSNewsFragment
import com.peldelia.app.jybrowser.utils.PushMessageManager
import com.peldelia.app.jybrowser.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    companion object {
        @BeforeClass @JvmStatic
        fun backend() = BackendServer.start()
    }

    /**
     * This is a getter rather than a stored value, so each read fetches the application
     * Robolectric made for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Any page/ path gets a small HTML page from the backend. The tests only compare this string
     * with what a WebView was asked to load.
     */
    private val page = "http://127.0.0.1:18080/page/site-baidu"

    /**
     * The default intent carries no weburl extra. Tests that need a page open pass their own
     * intent with one.
     */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        grantAppPermissions()
        // setup() runs create, start, postCreate, resume and visible in that order. The idle
        // afterwards runs the tasks those steps posted.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Advances the paused main looper's clock by two seconds and runs every task due in that span,
     * delayed posts included.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * This is the last URL handed to loadUrl on the first tab's WebView, or null if none was.
     */
    private fun MainActivity.loadedUrl() = shadowOf(tabController.tabs[0].webView).lastLoadedUrl
    /**
     * The dialog is reopened for every action. The latest dialog is the one the xsMenu click just
     * showed, and idle lets the button's action finish.
     */
    private fun MainActivity.menu(id: Int) {
        findViewById<View>(R.id.xsMenu).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }
    private fun MainActivity.newsList(): RecyclerView {
        val pager = findViewById<ViewPager>(R.id.vpContentPager)
        waitUntil { pager.adapter != null }
        // This cast fails with a ClassCastException if page 0 is not an MXSNewsFragment.
        val news = (pager.adapter as ContentPagerAdapter).getItem(0) as MXSNewsFragment
        // The count falls back to 0 while the view or its adapter is still missing, so the wait
        // only ends once rows have arrived.
        waitUntil { (news.mRecyclerView?.adapter?.itemCount ?: 0) > 0 }
        return news.mRecyclerView!!
    }

    @Test
    fun homeShowsSitesWeatherNewsTabsAndSiteTapLoadsIt() {
        val main = launch()
        val sites = main.findViewById<RecyclerView>(R.id.rvWebsiteList)
        // All three conditions are checked together, so the sites, weather and tabs replies must
        // all have landed before the test asserts.
        waitUntil { sites.adapter?.itemCount == 8 && main.text(R.id.tvAddress) != "" && main.findViewById<TabLayout>(R.id.tlContentTab).tabCount == 3 }
        // Ids and expected strings are paired by position in the two lists.
        assertEquals(listOf("12°", "56", "良", "北京", "晴"), listOf(R.id.tvTemperature, R.id.tvAqiNumber,
            R.id.tvAirDescription, R.id.tvAddress, R.id.tvWeather).map { main.text(it) })
        assertEquals("头条", main.findViewById<TabLayout>(R.id.tlContentTab).getTabAt(0)!!.text)
        // The backend's version is the app's own: nothing is offered.
        assertNull(ShadowDialog.getLatestDialog())

        // findViewHolderForAdapterPosition returns null for rows not laid out, and the !! turns
        // that into a failure.
        sites.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(page, main.loadedUrl())
        // An empty list must clear the adapter rather than keep the old sites.
        main.setWebSiteData(ArrayList()) // the server lists no sites
        assertEquals(0, sites.adapter!!.itemCount)
    }

    @Test
    fun newsPageOneThenLoadMoreAppendsRefreshResetsAndTapOpensArticle() {
        val list = launch().newsList()
        // The backend cuts each tabCode list into newsPageSize slices starting at (pgnum - 1) *
        // size. With a size of 5, page 1 is rows 0 to 4 and page 2 is rows 5 to 9.
        assertEquals(5, list.adapter!!.itemCount)
        // Rows of view types 1, 2 and 3 must all appear among the first five.
        assertEquals(setOf(1, 2, 3), (0 until 5).map { list.adapter!!.getItemViewType(it) }.toSet())

        val refresh = (list.parent as com.scwang.smartrefresh.layout.SmartRefreshLayout)
        // Load more appends the next page, taking the count from 5 to 10. Refresh fetches page one
        // again and replaces the rows, bringing it back to 5.
        refresh.autoLoadmore()
        waitUntil { list.adapter!!.itemCount == 10 }
        refresh.autoRefresh()
        waitUntil { list.adapter!!.itemCount == 5 }

        // The list is measured and laid out by hand so row 0 gets a view holder. Without a layout
        // there is none to click.
        val exactly = View.MeasureSpec.EXACTLY
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The start is read from the application's shadow, which records activity starts made
        // through any context.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("http://127.0.0.1:18080/page/news-toutiao-1", opened.getStringExtra("weburl"))
    }

    @Test
    fun headlineClosesHeaderHomeOpensAndBackReopens() {
        grantAppPermissions()
        // Only create() runs here, so the tab list has not arrived yet. Tapping home at this point
        // must leave the header where it is.
        val early = Robolectric.buildActivity(MainActivity::class.java).create().get()
        early.findViewById<View>(R.id.xsHome).performClick() // before the tab list arrives
        assertEquals(0f, early.findViewById<View>(R.id.flMainHeadLayout).translationY)
        val main = launch()
        val header = main.findViewById<View>(R.id.flMainHeadLayout)
        main.findViewById<View>(R.id.xsHeadline).performClick(); idle()
        assertEquals(View.GONE, header.visibility)
        // With the headline open, the floating search box sits exactly one top-search-bar height
        // down.
        assertEquals(main.resources.getDimensionPixelSize(R.dimen.main_top_search_bar_height).toFloat(),
            main.findViewById<View>(R.id.mainFloatTopTextSearhBox).translationY)

        main.findViewById<View>(R.id.xsHome).performClick(); idle()
        assertEquals(View.VISIBLE, header.visibility)
        assertEquals(0f, header.translationY)

        main.findViewById<View>(R.id.xsHeadline).performClick(); idle()
        // Back while the headline is open reopens the header instead of finishing the activity.
        main.onBackPressed(); idle()
        assertEquals(View.VISIBLE, header.visibility)
        assertFalse(main.isFinishing)
    }

    @Test
    fun menuOpensPagesTogglesNoTraceAndExits() {
        val main = launch()
        val started = listOf(R.id.bottom_menu_collectiont, R.id.dialog_menu_button_download, R.id.dialog_menu_button_hislike).map {
            // shortClassName is relative to the package, hence the leading dot in the expected
            // names.
            main.menu(it); shadowOf(main).nextStartedActivity.component!!.shortClassName
        }
        assertEquals(listOf(".ui.activity.SettingActivity", ".ui.activity.FileAndDlActivity", ".ui.activity.FavoriteAndHistoryActivity"), started)

        // Pressing the same button twice must give two different toasts, first the on message and
        // then the off message.
        main.menu(R.id.dialog_menu_button_wuheng)
        assertEquals("已开启无痕浏览", ShadowToast.getTextOfLatestToast())
        main.menu(R.id.dialog_menu_button_wuheng)
        assertEquals("已关闭无痕浏览", ShadowToast.getTextOfLatestToast())
        // The home screen has no page to favorite, so the request is refused.
        main.menu(R.id.dialog_menu_button_collection)
        assertEquals("当前页不支持添加收藏", ShadowToast.getTextOfLatestToast())
        main.menu(R.id.dialog_menu_button_exit)
        assertTrue(main.isFinishing)
    }

    @Test
    fun shareHandsPageUrlToShareSheet() {
        // The weburl extra gives the menu's share action a page to hand on.
        val main = launch(Intent(app, MainActivity::class.java).putExtra("weburl", page))
        main.menu(R.id.dialog_menu_button_share)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent. EXTRA_TEXT only has to end with the URL, so any text
        // may come before it.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(page))
        assertEquals(main.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun pushRegistersAtStartAndBodyWeburlOpensInMainActivity() {
        launch()
        assertTrue(PushMessageManager.getInstance().getToken().isNotEmpty())
        val body = """{"extra":{"weburl":"$page"}}"""
        // The push body's extra.weburl must reach the intent MipushActivity starts. The push
        // activity finishes right after.
        val push = Robolectric.buildActivity(MipushActivity::class.java, Intent().putExtra("body", body)).setup().get()
        val opened = shadowOf(push).nextStartedActivity
        assertTrue(push.isFinishing)
        // Relaunching MainActivity with that started intent shows the URL actually reaches the
        // WebView.
        assertEquals(page, launch(opened).loadedUrl())
        // A body with no extra object, or not JSON, still opens MainActivity, with no weburl.
        for (other in listOf("""{"title":"新闻"}""", "新闻")) {
            val plain = Robolectric.buildActivity(MipushActivity::class.java, Intent().putExtra("body", other)).setup().get()
            assertNull(shadowOf(plain).nextStartedActivity.getStringExtra("weburl"))
            assertTrue(plain.isFinishing)
        }
    }

    @Test
    fun favoriteTwiceIsRefusedAndHomePageSharesDefaultLink() {
        val main = launch(Intent(app, MainActivity::class.java).putExtra("weburl", page))
        main.menu(R.id.dialog_menu_button_collection)
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast())
        main.menu(R.id.dialog_menu_button_collection)
        assertEquals("收藏页已存在", ShadowToast.getTextOfLatestToast())
        // One stored row confirms the second favorite added nothing.
        assertEquals(1, LitePal.findAll(Favorite::class.java).size)

        // Back on the home screen there is no page, so sharing falls back to a fixed link.
        main.findViewById<View>(R.id.xsHome).performClick()
        main.menu(R.id.dialog_menu_button_share)
        val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://share.example/share.html"))
    }

    @Test
    fun newerVersionOffersUpdateThatDownloadsThroughDownloadManager() {
        val main = launch()
        val url = "http://127.0.0.1:18080/download/sample.txt"
        // A version that differs from the app's own makes setVersionData show an update dialog
        // carrying this download URL.
        main.setVersionData(VersionBean.Version(7, "1.1", 0, "", url, "新功能"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button must queue exactly one DownloadManager request for that URL.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val dm = shadowOf(main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, dm.requestCount)
        assertEquals(url, shadowOf(dm.getRequest(0)).uri.toString())
    }
}

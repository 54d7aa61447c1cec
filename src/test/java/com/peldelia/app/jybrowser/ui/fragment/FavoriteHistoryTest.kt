/*
 * Tests the favorite and history pages of FavoriteAndHistoryActivity over LitePal records that
 * each test saves first. Favorites are listed newest first, a tap opens the URL in MainActivity,
 * and edit mode turns taps into check toggles that drive a counted delete button. History rows are
 * grouped under three date headers. The headers stay when their groups are empty and are never
 * counted by select all. The activity is built lazily on the first page() call, after the records
 * exist.
 */
package com.peldelia.app.jybrowser.ui.fragment

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.mvp.model.beans.Favorite
import com.peldelia.app.jybrowser.mvp.model.beans.History
import com.peldelia.app.jybrowser.ui.activity.FavoriteAndHistoryActivity
import com.peldelia.app.jybrowser.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FavoriteHistoryTest {

    /**
     * Because the activity is lazy, it is created only when a test first asks for a page, so
     * records saved before that point are loaded.
     */
    private val activity by lazy { Robolectric.buildActivity(FavoriteAndHistoryActivity::class.java).setup().get() }

    /**
     * Finds the first fragment of type T and returns its root view. It throws if no such fragment
     * is present.
     */
    private inline fun <reified T : Fragment> page(): View =
        activity.supportFragmentManager.fragments.first { it is T }.requireView()

    /** Lays the list out and gives its rows' texts (title, or a header's title). */
    private fun RecyclerView.rows(): List<String> =
        (0 until adapter!!.itemCount).map {
            // Each row is labelled by whichever id it has: a header title first, then a history
            // title, then a favorite title.
            val row = row(it)
            (row.findViewById<TextView>(R.id.group_title) ?: row.findViewById<TextView>(R.id.historyTitle) ?: row.findViewById<TextView>(R.id.favoriteTitle)).text.toString()
        }

    /**
     * Uses the same exact 1080 by 4000 layout pass as the search tests, so that view holders exist
     * before they are looked up.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.button(id: Int) = findViewById<Button>(id)

    /**
     * Consumes the next started intent, asserts that it targets MainActivity, and returns its
     * "weburl".
     */
    private fun openedUrl() = shadowOf(activity).nextStartedActivity.also {
        assertEquals(MainActivity::class.java.name, it.component!!.className)
    }.getStringExtra("weburl")

    @Test
    fun favoritesNewestFirstOpenAndDeleteCheckedRows() {
        // The two favorites are saved in order, so the second one is the newer and must be listed
        // first.
        Favorite("旧页", "http://127.0.0.1:18080/page/a", null, null).save()
        Favorite("新页", "http://127.0.0.1:18080/page/b", null, null).save()
        val page = page<FavoriteFragment>()
        val list = page.findViewById<RecyclerView>(R.id.favorite_recyclerview)
        assertEquals(listOf("新页", "旧页"), list.rows())
        // Row 1 is the older favorite, page a.
        list.row(1).performClick()
        assertEquals("http://127.0.0.1:18080/page/a", openedUrl())

        // In edit mode each row shows a check box, and a tap checks it instead of opening the
        // page. The delete label counts the checked rows.
        page.button(R.id.edit).performClick()
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.check_box).visibility)
        list.row(0).performClick()
        assertEquals("删除(1)", page.button(R.id.delete).text.toString())
        page.button(R.id.delete).performClick()
        // The deletion must reach both the database and the list on screen.
        assertEquals(listOf("旧页"), LitePal.findAll(Favorite::class.java).map { it.title })
        assertEquals(listOf("旧页"), list.rows())

        // Selecting all and deleting empties the list, which shows the empty view and disables
        // edit.
        page.button(R.id.edit).performClick()
        page.button(R.id.allSelect).performClick()
        page.button(R.id.delete).performClick()
        assertEquals(0, LitePal.findAll(Favorite::class.java).size)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.empty_dayta_show).visibility)
        assertFalse(page.button(R.id.edit).isEnabled)
    }

    @Test
    fun historyIsGroupedByDayAndOpensOnTap() {
        // Dates are stored as yyyyMMdd strings. Yesterday is now minus 86400000 ms, which is one
        // day.
        val day = SimpleDateFormat("yyyyMMdd")
        History(false, "今天的页", "http://127.0.0.1:18080/page/t", day.format(Date()), null).save()
        History(false, "昨天的页", "http://127.0.0.1:18080/page/y", day.format(Date(System.currentTimeMillis() - 86400000)), null).save()
        // A date of 20200101 falls into the earliest group.
        History(false, "旧的页", "http://127.0.0.1:18080/page/o", "20200101", null).save()
        val list = page<HistoryFragment>().findViewById<RecyclerView>(R.id.historyRecyclerView)
        // Each header is followed by its row, so row 3 is yesterday's page.
        assertEquals(listOf("今天", "今天的页", "昨天", "昨天的页", "更早以前", "旧的页"), list.rows())
        list.row(3).performClick()
        assertEquals("http://127.0.0.1:18080/page/y", openedUrl())
    }

    @Test
    fun historySelectAllCountsRowsButNotTheThreeHeaders() {
        val today = SimpleDateFormat("yyyyMMdd").format(Date())
        // Two records are from today and one is old. The third header therefore has no rows, but
        // it still shows.
        listOf("a", "b").forEach { History(false, it, "http://127.0.0.1:18080/page/$it", today, null).save() }
        History(false, "c", "http://127.0.0.1:18080/page/c", "20200101", null).save()
        val page = page<HistoryFragment>()
        val list = page.findViewById<RecyclerView>(R.id.historyRecyclerView)
        page.button(R.id.edit).performClick()
        page.button(R.id.allSelect).performClick()
        // Select all counts the 3 history records, not the header rows.
        assertEquals("删除(3)", page.button(R.id.delete).text.toString())
        assertEquals("取消全选", page.button(R.id.allSelect).text.toString())
        // Row 1 is record "a", because row 0 is the first header.
        list.row(1).performClick() // unchecking one row turns the label back to select all
        assertEquals("删除(2)", page.button(R.id.delete).text.toString())
        assertEquals("全选", page.button(R.id.allSelect).text.toString())
        list.row(1).performClick()
        assertEquals("取消全选", page.button(R.id.allSelect).text.toString())
        page.button(R.id.delete).performClick()
        assertEquals(0, LitePal.findAll(History::class.java).size)
        // After every record is deleted, all three headers remain in the list.
        assertEquals(listOf("今天", "昨天", "更早以前"), list.rows())
        assertFalse(page.button(R.id.edit).isEnabled)
    }
}

/*
 * Binds fake feed rows through BaiduNativeCpuAdapter, one row per adapter, and reads back the item
 * view's texts and visibilities. It also checks that the permission switches are stored in the
 * mobads_permissions preferences. Row implements IBasicCPUData with defaults for everything but
 * the type, and it counts the impression and click calls the adapter makes.
 */
package com.peldelia.app.jybrowser.baidu

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.ui.adapter.BaiduNativeCpuAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BaiduFeedTest {

    private val app = RuntimeEnvironment.getApplication()

    private class Row(
        private val type: String, private val title: String = "标题", private val small: List<String>? = null,
        private val images: List<String>? = null, private val author: String? = "作者",
        private val minutesAgo: Long = 0, private val plays: Int = 0, private val brand: String? = null
    ) : IBasicCPUData {
        var impressions = 0
        var clicks = 0
        override fun getType() = type
        override fun getTitle() = title
        override fun getImageUrls() = images
        override fun getSmallImageUrls() = small
        override fun getThumbUrl() = "file:///thumb.png"
        override fun getBrandName() = brand
        override fun getAuthor() = author
        // The time is set minutesAgo before now, to the minute, so the relative texts below come
        // in whole minutes, hours, months or years.
        override fun getUpdateTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
            .format(Date(System.currentTimeMillis() - minutesAgo * 60_000))
        override fun getPlayCounts() = plays
        override fun onImpression(view: View) { impressions++ }
        override fun handleClick(view: View) { clicks++ }
    }

    private fun bind(row: Row): View {
        // A fresh adapter is made for each row and bound at position 0 with view type 0.
        val adapter = BaiduNativeCpuAdapter(app, arrayListOf<IBasicCPUData>(row))
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun rowsBindTitleImagesAndBottomTextsByType() {
        val row = Row("news", small = listOf("file:///a.png", "file:///b.png", "file:///c.png"), minutesAgo = 22)
        val news = bind(row)
        assertEquals("标题", news.text(R.id.top_text_view))
        // Three small images fill the left, middle and right slots, while the big image and the
        // play icon stay hidden.
        assertTrue(news.shown(R.id.image_left) && news.shown(R.id.image_mid) && news.shown(R.id.image_right))
        assertFalse(news.shown(R.id.image_big_pic) || news.shown(R.id.video_play))
        assertEquals("作者", news.text(R.id.bottom_first_text))
        // The author goes to the first bottom text and the age, 22 minutes, to the second.
        assertEquals("22分钟前", news.text(R.id.bottom_second_text))
        news.performClick()
        // After binding and one click, each counter is exactly 1.
        assertEquals(1, row.impressions)
        assertEquals(1, row.clicks)

        val video = bind(Row("video", images = listOf("file:///v.png"), plays = 12345))
        assertTrue(video.shown(R.id.image_big_pic) && video.shown(R.id.video_play))
        assertFalse(video.shown(R.id.image_left))
        // Counts from ten thousand on are shown in units of 万 with one decimal, so 12345 gives
        // 1.2万.
        assertEquals("播放: 1.2万", video.text(R.id.bottom_second_text))

        val ad = bind(Row("ad"))
        // An ad row without a brand gets fixed texts in both bottom slots.
        assertEquals("精选推荐", ad.text(R.id.bottom_first_text))
        assertEquals("广告", ad.text(R.id.bottom_second_text))

        // No bottom text: an unknown type sets neither, a news row without author only the time.
        val other = bind(Row("html"))
        assertFalse(other.shown(R.id.bottom_first_text) || other.shown(R.id.bottom_second_text))
        val anonymous = bind(Row("news", author = null))
        assertFalse(anonymous.shown(R.id.bottom_first_text))
        // A row 0 minutes old gets the text for the present moment rather than 0 minutes.
        assertEquals("刚刚", anonymous.text(R.id.bottom_second_text))
    }

    @Test
    fun playCountsAndRelativeTimes() {
        // Negative counts show as 0 and 9999 stays plain. A whole 20000 drops the decimal, and
        // 10500 is expected as 1.0万, not 1.1万.
        val plays = mapOf(-5 to "播放: 0", 9999 to "播放: 9999", 20000 to "播放: 2万", 10500 to "播放: 1.0万")
        plays.forEach { (n, text) -> assertEquals(text, bind(Row("video", plays = n)).text(R.id.bottom_second_text)) }
        // 180 minutes is 3 hours, 40 days is already one month, and 400 days is one year.
        val times = mapOf(0L to "刚刚", 180L to "3小时前", 40 * 1440L to "1月前", 400 * 1440L to "1年前")
        times.forEach { (m, text) -> assertEquals(text, bind(Row("image", minutesAgo = m)).text(R.id.bottom_second_text)) }
    }

    @Test
    fun permissionSwitchesAreStoredInMobadsPermissions() {
        val prefs = app.getSharedPreferences("mobads_permissions", Context.MODE_PRIVATE)
        BaiduUtils.updatePermissions(app, BaiduUtils.KEY_LOCATION, false)
        assertFalse(prefs.getBoolean("key_location", true))
        // baiduInit then sets all four switches true, overwriting the false written above.
        BaiduUtils.baiduInit(app)
        listOf("key_phone_state", "key_location", "key_storage", "key_app_list").forEach {
            assertTrue(prefs.getBoolean(it, false))
        }
    }
}

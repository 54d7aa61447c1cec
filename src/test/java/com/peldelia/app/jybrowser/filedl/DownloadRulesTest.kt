/*
 * Exercises the download rules under Robolectric, using a local MockWebServer as the file host.
 * The first test shows that the notice popup takes the file name from the Content-Disposition
 * header when it is present and from the URL path when it is not, and it checks how the size is
 * formatted. The second shows that a wifi-only setting on a mobile network puts a confirm dialog
 * in front of the popup. The third seeds the download recorder with paused, completed and failed
 * tasks and checks which row buttons the downloads page shows for each state. It also clicks
 * start, pause and cancel and checks that they drive the task.
 */
package com.peldelia.app.jybrowser.filedl

import android.app.Activity
import android.app.AlertDialog
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.ui.activity.FileAndDlActivity
import com.peldelia.app.jybrowser.utils.Preference
import com.peldelia.app.jybrowser.waitUntil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo
import zlc.season.rxdownload4.manager.Completed
import zlc.season.rxdownload4.manager.Failed
import zlc.season.rxdownload4.manager.Paused
import zlc.season.rxdownload4.recorder.RoomRecorder
import zlc.season.rxdownload4.task.Task
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DownloadRulesTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server, which is
     * shut down after each test. Queued responses are served first in, first out, whatever the
     * path, so each test enqueues them in the order it makes its requests.
     */
    private val server = MockWebServer()
    /**
     * Assigning this delegate writes the stored "is_wifi" value. One test sets it to 1 to turn the
     * wifi-only check on.
     */
    private var wifiOnly by Preference("is_wifi", 0)

    @After
    fun shutdown() {
        server.shutdown()
    }

    /**
     * Building DownloadNoticePopupWindow is enough to show it, so the popup is fetched back
     * through latestPopup rather than from the new instance. The wait treats a non-empty size
     * field as the sign that the server has answered. Assertions made before then would read blank
     * text.
     */
    private fun popupFor(url: String): View {
        DownloadNoticePopupWindow(Robolectric.buildActivity(Activity::class.java).setup().get(), url)
        val popup = latestPopup()!!.contentView
        waitUntil { popup.text(R.id.tv_file_size).isNotEmpty() }
        return popup
    }

    @Test
    fun fileNameComesFromContentDispositionElseFromTheUrl() {
        // The header's file name is percent-encoded, so the expected "a b.zip" shows that it is
        // decoded. The body of 2048 bytes shows as "2.00 KB", because 2048 / 1024 = 2.
        server.enqueue(MockResponse().setHeader("Content-Disposition", "attachment; filename=\"a%20b.zip\"").setBody("x".repeat(2048)))
        server.enqueue(MockResponse().setBody("abc"))
        val named = popupFor(server.url("/get?id=1").toString())
        assertEquals("a b.zip", named.text(R.id.tv_file_name))
        assertEquals("2.00 KB", named.text(R.id.tv_file_size))
        // This second response has no Content-Disposition header, so the name comes from the last
        // path segment with the query "?v=1" removed. Its 3-byte body shows as "3 B", a whole
        // number with no decimals.
        val unnamed = popupFor(server.url("/files/report-2.pdf?v=1").toString())
        assertEquals("report-2.pdf", unnamed.text(R.id.tv_file_name))
        assertEquals("3 B", unnamed.text(R.id.tv_file_size))
    }

    @Test
    fun withIsWifiSetAndNoWifiTheWarningComesFirst() {
        val app = RuntimeEnvironment.getApplication()
        wifiOnly = 1
        // Makes the active network a connected mobile network, so together with wifiOnly = 1 the
        // warning dialog should appear.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        server.enqueue(MockResponse().setBody("abc"))
        DownloadNoticePopupWindow(Robolectric.buildActivity(Activity::class.java).setup().get(), server.url("/a.txt").toString())
        // There is still no popup while the warning dialog is open. This relies on no earlier
        // popup existing in this test's fresh environment.
        assertNull(latestPopup())
        // Confirming the dialog lets the flow go on, and the popup then appears after the server's
        // response.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { latestPopup() != null }
    }

    @Test
    fun rowButtonsFollowTheStatusAndDriveTheTask() {
        // The server sends 40000 zero bytes at 2000 bytes per 100 ms, so the download takes about
        // 2 seconds. That is long enough for the started and paused states to be seen
        // mid-transfer.
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(40000))).throttleBody(2000, 100, TimeUnit.MILLISECONDS))
        val recorder = RoomRecorder()
        // Only this task points at the mock server. The two tasks at port 9 are never started, so
        // they keep their Completed and Failed states.
        recorder.update(Task(server.url("/slow.bin").toString(), "slow.bin"), Paused())
        recorder.update(Task("http://127.0.0.1:9/done.txt", "done.txt"), Completed())
        recorder.update(Task("http://127.0.0.1:9/bad.txt", "bad.txt"), Failed())
        val page = Robolectric.buildActivity(FileAndDlActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.dl_recyclerview)
        waitUntil { list.childCount == 3 }
        // Rows are looked up by their shown name, so the test does not depend on the order in
        // which the list shows them.
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { it.text(R.id.dl_tv_name) == name }
        // Each row is read in a fixed order: start, pause and cancel buttons, then the progress
        // bar. The result is a list of whether each one is visible.
        fun shown(name: String) = listOf(R.id.dl_btn_start, R.id.dl_btn_pause, R.id.dl_btn_cancel, R.id.dl_progress_bar)
            .map { row(name).findViewById<View>(it).visibility == View.VISIBLE }
        // Paused and failed rows both offer start, cancel and progress. A completed row shows only
        // cancel.
        assertEquals(listOf(true, false, true, true), shown("slow.bin"))
        assertEquals(listOf(false, false, true, false), shown("done.txt"))
        assertEquals(listOf(true, false, true, true), shown("bad.txt"))

        // Clicking start should swap start for pause once the status text reads as started, and
        // clicking pause swaps them back.
        row("slow.bin").findViewById<View>(R.id.dl_btn_start).performClick()
        waitUntil { row("slow.bin").text(R.id.dl_tv_status) == page.getString(R.string.started_text) }
        assertEquals(listOf(false, true, true, true), shown("slow.bin"))
        row("slow.bin").findViewById<View>(R.id.dl_btn_pause).performClick()
        waitUntil { row("slow.bin").text(R.id.dl_tv_status) == page.getString(R.string.paused_text) }
        assertEquals(listOf(true, false, true, true), shown("slow.bin"))

        // Cancelling the completed row removes it both from the list and from the recorder, which
        // leaves the other two tasks.
        row("done.txt").findViewById<View>(R.id.dl_btn_cancel).performClick()
        waitUntil { list.childCount == 2 }
        assertEquals(setOf("slow.bin", "bad.txt"), recorder.getAll().map { it.first.saveName }.toSet())
    }
}

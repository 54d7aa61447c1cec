/*
 * Runs one download end to end against the stub BackendServer. A download link handed to the first
 * tab's WebView opens the notice popup, which shows the served file's name and size. Confirming
 * the popup downloads the file into the public Downloads folder, and the downloads page then
 * reports it as completed. The two top-level helpers are also used by the other tests in this
 * package.
 */
package com.peldelia.app.jybrowser.filedl

import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import backend.BackendServer
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.grantAppPermissions
import com.peldelia.app.jybrowser.ui.activity.FileAndDlActivity
import com.peldelia.app.jybrowser.ui.activity.MainActivity
import com.peldelia.app.jybrowser.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import zlc.season.rxdownload4.utils.formatSize
import java.io.File

/**
 * Robolectric's application shadow remembers the most recently shown PopupWindow. This returns
 * null if no popup has been shown.
 */
fun latestPopup(): PopupWindow? = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

/**
 * Reads the text of a TextView under this view by id. If the id is missing, the call ends in a
 * NullPointerException instead of returning an empty string.
 */
fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {

    @Test
    fun downloadLinkShowsFileThenDownloadsItToCompleted() {
        BackendServer.start()
        grantAppPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = main.tabController.tabs[0].webView
        val url = main.getString(R.string.backend_url) + "download/sample.txt"
        // Calls the WebView's registered download listener directly, just as a click on a download
        // link would. It passes a content length of 0, so the size shown must come from the
        // popup's own lookup.
        Shadows.shadowOf(webView).downloadListener.onDownloadStart(url, "", "", "text/plain", 0)
        val popup = latestPopup()!!.contentView
        waitUntil { popup.text(R.id.tv_file_size).isNotEmpty() }
        assertEquals("sample.txt", popup.text(R.id.tv_file_name))
        // The expected size is computed from the stub file with the same formatSize the app uses,
        // so the test keeps passing if the stub file changes.
        val served = File("stubs/backend/files/download/sample.txt")
        assertEquals(formatSize(served.length()), popup.text(R.id.tv_file_size))

        popup.findViewById<Button>(R.id.positiveButton).performClick()
        val page = Robolectric.buildActivity(FileAndDlActivity::class.java).setup().get()
        // The downloads page is opened after the click and polled until its first row's status
        // reads as completed.
        waitUntil { page.window.decorView.text(R.id.dl_tv_status) == page.getString(R.string.completed_text) }
        assertEquals("sample.txt", page.window.decorView.text(R.id.dl_tv_name))
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sample.txt")
        assertEquals(served.readText(), saved.readText())
    }
}

/*
 * Checks the file manager path from disk to viewer. Two files are written into the public
 * Downloads folder, and the category list must count only the text file as a document. Clicking
 * that category starts the list activity with a "doc" type extra. The recorded intent is then used
 * to build that activity, and tapping its row opens the file with ACTION_VIEW through the app's
 * FileProvider.
 */
package com.peldelia.app.jybrowser.filedl

import android.content.Intent
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.TextView
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.ui.activity.FileAndDlActivity
import com.peldelia.app.jybrowser.ui.activity.FileViewListActivity
import com.peldelia.app.jybrowser.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilesTest {

    @Test
    fun filesPageCountsListsAndOpensADownloadedFile() {
        // As on a device, the public folders lie under the storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // mkdirs is needed because the folder does not exist yet in the fresh test storage.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        File(dir, "notes.txt").writeText("hello")
        // The png file is there so the documents count proves that images are left out: only
        // notes.txt makes the count 1.
        File(dir, "photo.png").writeText("not counted as a document")

        val page = Robolectric.buildActivity(FileAndDlActivity::class.java).setup().get()
        val categories = page.findViewById<LinearLayout>(R.id.fm_category_list)
        waitUntil { categories.childCount > 0 }
        // The documents category is taken to be the first child of the category list.
        val documents = categories.getChildAt(0) as TextView
        assertEquals("文档（1）", documents.text.toString())
        documents.performClick()
        // The click is only recorded, not run. This intent is then passed to build
        // FileViewListActivity itself.
        val listIntent = shadowOf(page).nextStartedActivity
        assertEquals("doc", listIntent.getStringExtra("DATA_TYPE"))

        // The shadow MimeTypeMap is given the txt mapping here, so the view intent can carry the
        // type text/plain.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain")
        val list = Robolectric.buildActivity(FileViewListActivity::class.java, listIntent).setup().get()
        // findViewById returns the first match, and the only document here is notes.txt.
        val row = list.findViewById<TextView>(R.id.tv_file_name)
        assertEquals("notes.txt", row.text.toString())
        (row.parent.parent as android.view.View).performClick()
        // A content URI with the app's FileProvider authority is expected, rather than a file
        // path.
        val open = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("text/plain", open.type)
        assertEquals("com.peldelia.app.jybrowser.fileprovider", open.data!!.authority)
    }
}

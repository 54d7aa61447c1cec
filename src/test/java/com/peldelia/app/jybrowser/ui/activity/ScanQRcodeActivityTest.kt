/*
 * Tests the QR scanner screen without a camera. Decoded results are fed to handleResult directly:
 * a web address starts MainActivity with a "weburl" extra, and other text shows a toast and starts
 * nothing. The flash button's icon toggles between two drawables. The album button first requests
 * permissions, then opens the picture picker. A picked image is decoded, and either opens its URL
 * or shows a toast. The png helper renders ZXing matrices into real image files in a temporary
 * folder, so decoding runs on actual PNGs.
 */
package com.peldelia.app.jybrowser.ui.activity

import android.app.Activity
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.grantAppPermissions
import com.peldelia.app.jybrowser.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ScanQRcodeActivityTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /** Opens the scanner on this host, which has no camera. */
    private fun openScanner(): ScanQRcodeActivity {
        // Permissions are granted before the activity is built, so it starts without asking for
        // them.
        grantAppPermissions()
        return Robolectric.buildActivity(ScanQRcodeActivity::class.java).setup().get()
    }

    /**
     * Each matrix module becomes one pixel, black when set and white otherwise, so a 300 by 300
     * matrix becomes a 300 by 300 image. The nanoTime file name keeps two images in the same test
     * from overwriting each other.
     */
    private fun png(matrix: BitMatrix): String {
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            image.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
        }
        return File(tmp.root, "${System.nanoTime()}.png").also { ImageIO.write(image, "png", it) }.path
    }

    @Test
    fun scanResultsAndFlashToggle() {
        val scan = openScanner()
        // handleResult is called directly, standing in for a camera scan.
        scan.handleResult(Result("https://example.org", null, null, BarcodeFormat.QR_CODE))
        val main = shadowOf(scan).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("https://example.org", main.getStringExtra("weburl"))

        // Text that is not a web address gives a toast, and nothing is started.
        scan.handleResult(Result("hello", null, null, BarcodeFormat.QR_CODE))
        assertEquals("识别出不是web地址！", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(scan).nextStartedActivity)

        val flash = scan.findViewById<ImageView>(R.id.btn_select_images_dengguang)
        flash.performClick()
        // The drawable's source resource id shows which state the flash is in. Two clicks return
        // it to the unselected icon.
        assertEquals(R.drawable.ic_btnimagshoudian_select, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertEquals(R.drawable.ic_btnimagshoudian, shadowOf(flash.drawable).createdFromResId)
    }

    @Test
    fun albumAsksWhatItChecksThenImageIsDecodedAndOpened() {
        // No permissions are granted here, so the first album click requests them instead of
        // opening the picker.
        val scan = Robolectric.buildActivity(ScanQRcodeActivity::class.java).setup().get()
        val album = scan.findViewById<ImageView>(R.id.btn_select_images)
        album.performClick()
        val asked = shadowOf(scan).lastRequestedPermission
        // The album's permission request uses request code 321.
        assertEquals(321, asked.requestCode)
        shadowOf(scan).clearNextStartedActivities() // the permission prompts
        shadowOf(scan.application).grantPermissions(*asked.requestedPermissions)
        album.performClick()
        // The for-result record is kept, so picked media can later be delivered back to the
        // activity through receiveResult.
        val picker = shadowOf(scan).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(scan).nextStartedActivity.component!!.className)

        // On Android 10 and later the library gives a content URI as path and the file as realPath.
        fun pick(file: String) = shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply {
                path = "content://media/external/images/media/7"; realPath = file })))

        // A URL is encoded as a 300 by 300 QR code, and the picked image must decode back to that
        // same URL.
        pick(png(QRCodeWriter().encode("https://album.example.net/album/q", BarcodeFormat.QR_CODE, 300, 300)))
        // Decoding is not finished when pick returns, so the test polls for the started activity.
        waitUntil { shadowOf(scan).peekNextStartedActivity() != null }
        assertEquals("https://album.example.net/album/q", shadowOf(scan).nextStartedActivity.getStringExtra("weburl"))

        // A fresh BitMatrix(300) has no set bits, so the image is plain white and nothing decodes.
        // That should give the no-content toast and start no activity.
        pick(png(BitMatrix(300)))
        waitUntil { ShadowToast.getTextOfLatestToast() == "没有识别出内容" }
        assertNull(shadowOf(scan).nextStartedActivity)
    }
}

package com.peldelia.app.jybrowser.utils

import android.graphics.BitmapFactory
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer

/**
 * Reads the QR code in an image file with ZXing. Blocks, so it runs off the main thread.
 */
object QRCodeDecoder {

    /** Larger images are sampled down to about this size on their longer side before decoding. */
    private const val MAX_DECODE_SIZE = 1024

    private val HINTS = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.CHARACTER_SET to "utf-8"
    )

    /**
     * The text of the QR code in the image at [path], or null when the file is no image or holds
     * no readable code.
     */
    fun syncDecodeQRCode(path: String): String? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        var sampleSize = 1
        while (maxOf(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_DECODE_SIZE) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        bitmap.recycle()
        val source = RGBLuminanceSource(width, height, pixels)
        val reader = MultiFormatReader()
        reader.setHints(HINTS)
        for (binaryBitmap in listOf(BinaryBitmap(HybridBinarizer(source)), BinaryBitmap(GlobalHistogramBinarizer(source)))) {
            try {
                return reader.decodeWithState(binaryBitmap).text
            } catch (e: Exception) {
                reader.reset()
            }
        }
        return null
    }
}

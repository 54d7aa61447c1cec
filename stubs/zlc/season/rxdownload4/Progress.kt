// Replacement of RxDownload4's Progress (zlc.season.rxdownload4): bytes written out of the total.
package zlc.season.rxdownload4

import zlc.season.rxdownload4.utils.formatSize
import java.util.Locale

/** [totalSize] is unknown (0 until the end) when the server sends the body chunked, without a length. */
class Progress(val downloadSize: Long = 0, val totalSize: Long = 0, private val chunked: Boolean = false) {

    fun percent(): Double = if (totalSize <= 0) 0.0 else downloadSize * 100.0 / totalSize

    fun isChunked(): Boolean = chunked

    fun percentStr(): String = String.format(Locale.US, "%.2f%%", percent())

    fun totalSizeStr(): String = totalSize.formatSize()
}

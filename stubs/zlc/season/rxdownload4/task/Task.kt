// Replacement of RxDownload4's Task (zlc.season.rxdownload4): one download, known by its URL.
package zlc.season.rxdownload4.task

import android.os.Environment

/**
 * A download of [url] into [savePath]; [saveName] stays empty until the server's answer names the file.
 * Two tasks of the same URL are the same task.
 */
class Task(
    val url: String,
    var saveName: String = "",
    var savePath: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
) {
    override fun equals(other: Any?): Boolean = other is Task && other.url == url

    override fun hashCode(): Int = url.hashCode()
}

// Replacement of RxDownload4's SimpleNotificationCreator (zlc.season.rxdownload4.notification).
package zlc.season.rxdownload4.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import zlc.season.rxdownload4.manager.Completed
import zlc.season.rxdownload4.manager.Downloading
import zlc.season.rxdownload4.manager.Failed
import zlc.season.rxdownload4.manager.Paused
import zlc.season.rxdownload4.manager.Pending
import zlc.season.rxdownload4.manager.Started
import zlc.season.rxdownload4.manager.Status
import zlc.season.rxdownload4.task.Task

/** A plain notification per task: its name, a progress bar while it runs, then its outcome. */
class SimpleNotificationCreator : NotificationCreator {

    override fun create(context: Context, task: Task, status: Status): Notification? {
        val text = when (status) {
            is Pending -> "等待下载"
            is Started, is Downloading -> "正在下载 " + status.progress.percentStr()
            is Paused -> "已暂停"
            is Completed -> "下载完成"
            is Failed -> "下载失败"
            else -> return null
        }
        if (Build.VERSION.SDK_INT >= 26) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val running = status is Started || status is Downloading
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(if (status is Completed) android.R.drawable.stat_sys_download_done else android.R.drawable.stat_sys_download)
            .setContentTitle(task.saveName.ifEmpty { task.url })
            .setContentText(text)
            .setOngoing(running)
            .setProgress(if (running) 100 else 0, status.progress.percent().toInt(), running && status.progress.isChunked())
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "rxdownload4"
    }
}

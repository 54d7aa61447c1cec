// Replacement of RxDownload4's notification contract (zlc.season.rxdownload4.notification).
package zlc.season.rxdownload4.notification

import android.app.Notification
import android.content.Context
import zlc.season.rxdownload4.manager.Status
import zlc.season.rxdownload4.task.Task

interface NotificationCreator {
    /** The notification telling the task's status, or null to show none. */
    fun create(context: Context, task: Task, status: Status): Notification?
}

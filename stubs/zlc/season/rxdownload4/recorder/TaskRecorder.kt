// Replacement of RxDownload4's recorder contract (zlc.season.rxdownload4.recorder): keeps tasks and their last status.
package zlc.season.rxdownload4.recorder

import zlc.season.rxdownload4.manager.Status
import zlc.season.rxdownload4.task.Task

interface TaskRecorder {
    /** The task's recorded status, or null when it was never recorded. */
    fun getStatus(task: Task): Status?

    /** Records the task (adding it when new) with its status. */
    fun update(task: Task, status: Status)

    fun delete(task: Task)
}

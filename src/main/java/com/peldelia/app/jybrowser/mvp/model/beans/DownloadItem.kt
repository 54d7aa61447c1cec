/*
 * Binds one download task to a list row. subscribe paints the cached status at once, then
 * registers a listener that repaints the row on every status change. Each render writes progress,
 * status text, percent and total size, stores the status in lastStatus, and sets which start,
 * pause, cancel and progress views are shown for that status. The handle returned by the listener
 * registration is kept so that dispose, also reached through cleanUp, can remove exactly that
 * listener. start, stop and cancel only forward commands to the task manager and never touch the
 * views themselves.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import android.content.Context
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.extensions.createTaskManager
import com.peldelia.app.jybrowser.extensions.gone
import com.peldelia.app.jybrowser.extensions.visible

import kotlinx.android.extensions.LayoutContainer

import zlc.season.rxdownload4.manager.Completed
import zlc.season.rxdownload4.manager.Deleted
import zlc.season.rxdownload4.manager.Downloading
import zlc.season.rxdownload4.manager.Failed
import zlc.season.rxdownload4.manager.Normal
import zlc.season.rxdownload4.manager.Paused
import zlc.season.rxdownload4.manager.Pending
import zlc.season.rxdownload4.manager.Started
import zlc.season.rxdownload4.manager.Status
import zlc.season.rxdownload4.manager.delete
import zlc.season.rxdownload4.manager.dispose
import zlc.season.rxdownload4.manager.start
import zlc.season.rxdownload4.manager.stop
import zlc.season.rxdownload4.manager.subscribe
import zlc.season.rxdownload4.task.Task
import zlc.season.sange.Differ
import zlc.season.yasha.YashaItem
import zlc.season.yasha.YashaScope

/**
 * lastStatus is overwritten on every render, so a row bound again starts from the latest known
 * status rather than the one given at construction.
 */
class DownloadItem(val task: Task, var lastStatus: Status) : YashaItem {

    /**
     * Handle returned by the manager's subscribe; it stays null until subscribe runs, and dispose
     * needs it to remove that same listener.
     */
    private var tag: Any? = null

    fun subscribe(scope: YashaScope<DownloadItem>, context: Context) {
        //Create task manager.
        val manager = task.createTaskManager()

        // Paints the cached status first so the row is filled in before the first update arrives.
        renderStatus(scope, lastStatus, context)

        tag = manager.subscribe {
            renderStatus(scope, it, context)
        }
    }

    /**
     * Render status.
     */
    private fun renderStatus(scope: YashaScope<DownloadItem>, status: Status, context: Context) {
        // Progress is a whole percent on a 0–100 scale, so a percent() of 42.7 shows as 42; when
        // the progress reports chunked, the bar switches to indeterminate.
        scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).apply {
            progress = status.progress.percent().toInt()
            max = 100
            isIndeterminate = status.progress.isChunked()
        }
        scope.containerView.findViewById<TextView>(R.id.dl_tv_status).text = stateStr(context, status)
        scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).text = status.progress.percentStr()
        scope.containerView.findViewById<TextView>(R.id.dl_tv_totalsize).text = status.progress.totalSizeStr()

        // Cached so the next subscribe call renders from this status.
        lastStatus = status

        // Normal, Deleted and any other status leave button and progress visibility as they were;
        // only the text fields set above change.
        if (status is Normal) {
        } else if (status is Pending) {
            // Pending, Started and Downloading share one layout: start hidden, pause and cancel
            // offered, progress shown.
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).gone()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).visible()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).visible()
            scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).visible()
            scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).visible()

        } else if (status is Started) {
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).gone()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).visible()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).visible()
            scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).visible()
            scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).visible()

        } else if (status is Downloading) {
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).gone()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).visible()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).visible()
            scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).visible()
            scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).visible()

        } else if (status is Paused) {
            // Paused swaps pause for start so the task can be resumed.
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).visible()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).gone()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).visible()
            scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).visible()
            scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).visible()

        } else if (status is Completed) {
            // Completed keeps only cancel and hides both the progress bar and the percent text.
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).gone()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).gone()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).visible()
            scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).gone()
            scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).gone()

        } else if (status is Failed) {
            // Failed shows start again next to cancel, with progress left visible.
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).visible()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).gone()
            scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).visible()
            scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).visible()
            scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).visible()

        }
    }

    /**
     * Removes the listener registered in subscribe; nothing happens if subscribe was never called.
     */
    fun dispose() {
        tag?.also {
            task.createTaskManager().dispose(it)
        }
    }

    /**
     * Like start and stop, this only forwards a command; the row changes only when renderStatus
     * runs from the subscribed listener.
     */
    fun cancel() {
        task.createTaskManager().delete()
    }

    fun start() {
        task.createTaskManager().start()
    }

    fun stop() {
        task.createTaskManager().stop()
    }

    /**
     * Library cleanup hook for the item; it only releases the status listener.
     */
    override fun cleanUp() {
        dispose()
    }


    /**
     * Maps a status to its label; Normal, Deleted and any unlisted status yield an empty string.
     */
    private fun stateStr(context: Context, status: Status): String {
        return if (status is Normal) {
            ""
        } else if (status is Pending) {
            context.getString(R.string.pended_text)
        } else if (status is Started) {
            context.getString(R.string.started_text)
        } else if (status is Downloading) {
            // Downloading reuses the started label, so the text stays the same between the two
            // states.
            context.getString(R.string.started_text)
        } else if (status is Paused) {
            context.getString(R.string.paused_text)
        } else if (status is Completed) {
            context.getString(R.string.completed_text)
        } else if (status is Failed) {
            context.getString(R.string.failed_text)
        } else if (status is Deleted) {
            ""
        } else {
            ""
        }
    }
}

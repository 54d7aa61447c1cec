// Replacement of RxDownload4's TaskManager (zlc.season.rxdownload4.manager): real HTTP downloads through OkHttp.
package zlc.season.rxdownload4.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import zlc.season.rxdownload4.Progress
import zlc.season.rxdownload4.notification.NotificationCreator
import zlc.season.rxdownload4.recorder.TaskRecorder
import zlc.season.rxdownload4.task.Task
import zlc.season.rxdownload4.utils.appContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * Runs one task: start() downloads it on a worker thread (Pending, Started, Downloading..., then
 * Completed or Failed), stop() pauses it (a later start() resumes with a Range request), delete()
 * drops it with its file. Each status goes to the recorder and the notification, and to the
 * subscribers on the main thread.
 */
class TaskManager internal constructor(
    private val task: Task,
    private val notificationCreator: NotificationCreator,
    private val recorder: TaskRecorder
) {
    private val context: Context = appContext
    private val handler = Handler(Looper.getMainLooper())
    private val subscribers = LinkedHashMap<Any, (Status) -> Unit>()
    private var worker: Worker? = null

    @Volatile
    private var status: Status = recorder.getStatus(task) ?: Normal()

    internal fun addSubscriber(function: (Status) -> Unit): Any {
        val tag = Any()
        subscribers[tag] = function
        function(status)
        return tag
    }

    internal fun removeSubscriber(tag: Any) {
        subscribers.remove(tag)
    }

    @Synchronized
    internal fun startDownload() {
        if (worker != null) return
        val w = Worker()
        worker = w
        emit(Pending(status.progress))
        // No task limit here, so every start downloads at once; RxDownload4 keeps tasks beyond its
        // limit Pending in a queue.
        executor.execute(w)
    }

    @Synchronized
    internal fun stopDownload() {
        val w = worker ?: return
        w.cancel()
        worker = null
        emit(Paused(status.progress))
    }

    internal fun deleteDownload() {
        synchronized(this) {
            worker?.cancel()
            worker = null
        }
        if (task.saveName.isNotEmpty()) {
            File(task.savePath, task.saveName).delete()
            File(task.savePath, task.saveName + TMP).delete()
        }
        recorder.delete(task)
        synchronized(this) { status = Deleted() }
        NotificationManagerCompat.from(context).cancel(task.hashCode())
        val deleted = status
        handler.post { subscribers.values.toList().forEach { it(deleted) } }
    }

    /** Sets, records and announces a status; the caller holds the lock. */
    private fun emit(newStatus: Status) {
        status = newStatus
        recorder.update(task, newStatus)
        notificationCreator.create(context, task, newStatus)?.also {
            NotificationManagerCompat.from(context).notify(task.hashCode(), it)
        }
        handler.post { subscribers.values.toList().forEach { it(newStatus) } }
    }

    /** A status from [w], dropped once [w] was stopped or replaced. */
    private fun emitFrom(w: Worker, newStatus: Status) {
        synchronized(this) {
            if (worker === w) emit(newStatus)
        }
    }

    private inner class Worker : Runnable {
        @Volatile
        private var cancelled = false
        @Volatile
        private var call: Call? = null
        private var lastEmit = 0L

        fun cancel() {
            cancelled = true
            call?.cancel()
        }

        override fun run() {
            var progress = status.progress
            try {
                emitFrom(this, Started(progress))
                val dir = File(task.savePath)
                dir.mkdirs()
                val partial = if (task.saveName.isEmpty()) null else File(dir, task.saveName + TMP)
                val builder = Request.Builder().url(task.url)
                if (partial != null && partial.length() > 0) {
                    builder.header("Range", "bytes=${partial.length()}-")
                }
                // One request per task, where RxDownload4 can split a download into ranges fetched
                // in parallel.
                val c = client.newCall(builder.build())
                call = c
                if (cancelled) return
                c.execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                    if (task.saveName.isEmpty()) task.saveName = fileName(response)
                    val tmp = File(dir, task.saveName + TMP)
                    val append = response.code() == 206 && tmp.exists()
                    val body = response.body()!!
                    val length = body.contentLength()
                    val chunked = length < 0
                    var downloaded = if (append) tmp.length() else 0L
                    val total = if (chunked) 0L else downloaded + length
                    progress = Progress(downloaded, total, chunked)
                    emitFrom(this, Downloading(progress))
                    FileOutputStream(tmp, append).use { out ->
                        val input = body.byteStream()
                        val buffer = ByteArray(8192)
                        while (true) {
                            if (cancelled) return
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            downloaded += n
                            progress = Progress(downloaded, total, chunked)
                            val now = System.currentTimeMillis()
                            if (now - lastEmit >= EMIT_INTERVAL) {
                                lastEmit = now
                                emitFrom(this, Downloading(progress))
                            }
                        }
                    }
                    if (cancelled) return
                    val target = File(dir, task.saveName)
                    target.delete()
                    if (!tmp.renameTo(target)) throw IOException("cannot write $target")
                    progress = Progress(downloaded, if (chunked) downloaded else total, chunked)
                    emitFrom(this, Completed(progress))
                }
            } catch (e: Exception) {
                if (!cancelled) emitFrom(this, Failed(progress))
            } finally {
                synchronized(this@TaskManager) {
                    if (worker === this) worker = null
                }
            }
        }
    }

    companion object {
        private const val TMP = ".download"
        private const val EMIT_INTERVAL = 300L

        private val client = OkHttpClient()
        private val executor = Executors.newCachedThreadPool { r -> Thread(r, "rxdownload4").apply { isDaemon = true } }

        /** The name the server gives in Content-Disposition, else the last segment of the URL's path. */
        internal fun fileName(response: Response): String {
            val disposition = response.header("Content-Disposition") ?: ""
            val match = Regex("filename\\*?=(?:UTF-8'')?\"?([^\";]+)\"?", RegexOption.IGNORE_CASE).find(disposition)
            if (match != null) {
                val name = File(URLDecoder.decode(match.groupValues[1].trim(), "UTF-8")).name
                if (name.isNotEmpty()) return name
            }
            return response.request().url().pathSegments().lastOrNull { it.isNotEmpty() } ?: "download"
        }
    }
}

private val managers = HashMap<Task, TaskManager>()
private var managersOwner: Context? = null

/** The one manager of this task in the running application. */
fun Task.manager(notificationCreator: NotificationCreator, recorder: TaskRecorder): TaskManager {
    synchronized(managers) {
        val context = appContext
        if (managersOwner !== context) {
            managers.clear()
            managersOwner = context
        }
        return managers.getOrPut(this) { TaskManager(this, notificationCreator, recorder) }
    }
}

fun String.manager(notificationCreator: NotificationCreator, recorder: TaskRecorder): TaskManager =
    Task(this).manager(notificationCreator, recorder)

/** Calls [function] with the current status at once, then with each new one on the main thread; returns the tag for dispose. */
fun TaskManager.subscribe(function: (Status) -> Unit): Any = addSubscriber(function)

fun TaskManager.dispose(tag: Any) = removeSubscriber(tag)

fun TaskManager.start() = startDownload()

fun TaskManager.stop() = stopDownload()

fun TaskManager.delete() = deleteDownload()

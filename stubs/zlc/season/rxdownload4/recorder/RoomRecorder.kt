// Replacement of RxDownload4's RoomRecorder (zlc.season.rxdownload4.recorder), on Android's SQLite.
package zlc.season.rxdownload4.recorder

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import zlc.season.rxdownload4.Progress
import zlc.season.rxdownload4.manager.Completed
import zlc.season.rxdownload4.manager.Deleted
import zlc.season.rxdownload4.manager.Failed
import zlc.season.rxdownload4.manager.Normal
import zlc.season.rxdownload4.manager.Paused
import zlc.season.rxdownload4.manager.Status
import zlc.season.rxdownload4.task.Task
import zlc.season.rxdownload4.utils.appContext

/**
 * Tasks in the table task_record, one row per URL. A task recorded as still running has no live
 * manager any more (the app was closed meanwhile), so it reads back as Paused.
 */
class RoomRecorder : TaskRecorder {

    override fun getStatus(task: Task): Status? =
        query("url = ?", arrayOf(task.url)).firstOrNull()?.second

    /** Every recorded task with its status, newest first. */
    fun getAll(): List<Pair<Task, Status>> = query(null, null)

    override fun update(task: Task, status: Status) {
        val values = ContentValues().apply {
            put("save_name", task.saveName)
            put("save_path", task.savePath)
            put("status", status.javaClass.simpleName)
            put("download_size", status.progress.downloadSize)
            put("total_size", status.progress.totalSize)
            put("chunked", if (status.progress.isChunked()) 1 else 0)
        }
        val db = db()
        if (db.update(TABLE, values, "url = ?", arrayOf(task.url)) == 0) {
            values.put("url", task.url)
            values.put("created", System.currentTimeMillis())
            db.insert(TABLE, null, values)
        }
    }

    override fun delete(task: Task) {
        db().delete(TABLE, "url = ?", arrayOf(task.url))
    }

    private fun query(selection: String?, args: Array<String>?): List<Pair<Task, Status>> {
        val list = ArrayList<Pair<Task, Status>>()
        db().query(TABLE, null, selection, args, null, null, "created DESC").use {
            while (it.moveToNext()) {
                val task = Task(it.str("url"), it.str("save_name"), it.str("save_path"))
                list.add(task to toStatus(it))
            }
        }
        return list
    }

    private fun Cursor.str(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""

    private fun toStatus(c: Cursor): Status {
        val progress = Progress(
            c.getLong(c.getColumnIndexOrThrow("download_size")),
            c.getLong(c.getColumnIndexOrThrow("total_size")),
            c.getInt(c.getColumnIndexOrThrow("chunked")) == 1
        )
        return when (c.str("status")) {
            "Normal" -> Normal(progress)
            "Completed" -> Completed(progress)
            "Failed" -> Failed(progress)
            "Deleted" -> Deleted(progress)
            else -> Paused(progress)
        }
    }

    private class Helper(val context: Context) : SQLiteOpenHelper(context, "rxdownload4.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE (url TEXT PRIMARY KEY, save_name TEXT, save_path TEXT, status TEXT," +
                        " download_size INTEGER, total_size INTEGER, chunked INTEGER, created INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        private const val TABLE = "task_record"
        private var helper: Helper? = null

        /** One helper for the running application. */
        @Synchronized
        private fun db(): SQLiteDatabase {
            val context = appContext
            val h = helper?.takeIf { it.context === context } ?: Helper(context).also { helper = it }
            return h.writableDatabase
        }
    }
}

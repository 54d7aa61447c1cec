/*
 * Shared update checker. init keeps the activity weakly along with the server's version record,
 * and must come first, since update returns silently without them. update compares the server's
 * version with the installed version name. For a strictly newer one it shows a dialog, and its
 * positive button queues an APK download into the app's external Downloads folder.
 */
package com.peldelia.app.jybrowser.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.mvp.model.beans.VersionBean
import java.lang.ref.WeakReference

/**
 * Compares the server's version with the app's; a newer one is offered in a dialog, and taking it
 * downloads the package through the system DownloadManager.
 */
class VersionManager private constructor() {

    /**
     * Held weakly so a closed activity can be collected; update quietly returns once it is gone.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var version: VersionBean.Version? = null

    companion object {
        private val sInstance by lazy { VersionManager() }

        @JvmStatic
        fun getInstance(): VersionManager = sInstance

        /**
         * Dotted numbers are compared part by part: "1.10" is newer than "1.9", "1.0.1" newer
         * than "1.0". A part that is not a number counts as 0.
         */
        private fun isNewer(remote: String, local: String): Boolean {
            // Example: remote "1.2.x" maps to [1, 2, 0] and local "1.2" to [1, 2]; index 2 pads
            // local with 0, every part is equal, so the result is not newer.
            val r = remote.trim().split(".").map { it.toIntOrNull() ?: 0 }
            val l = local.trim().split(".").map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(r.size, l.size)) {
                val a = r.getOrElse(i) { 0 }
                val b = l.getOrElse(i) { 0 }
                if (a != b) return a > b
            }
            return false
        }
    }

    fun init(activity: Activity, version: VersionBean.Version): VersionManager {
        activityRef = WeakReference(activity)
        this.version = version
        return this
    }

    fun update() {
        val activity = activityRef?.get() ?: return
        val v = version ?: return
        // Skips a finishing activity, and any version that is equal to or older than the installed
        // version name.
        if (activity.isFinishing || !isNewer(v.versionNum, AppUtils.getVerName(activity))) return
        AlertDialog.Builder(activity)
            .setTitle("发现新版本 v${v.versionNum}")
            .setMessage(v.content)
            .setPositiveButton("立即更新") { _, _ -> download(activity, v) }
            .setNegativeButton("以后再说", null)
            .show()
    }

    /**
     * The file name joins the app name and the version, e.g. name_2.0.apk.
     */
    private fun download(context: Context, v: VersionBean.Version) {
        val name = context.getString(R.string.app_name)
        val request = DownloadManager.Request(Uri.parse(v.downloadUrl))
            .setTitle(name)
            .setDescription("v${v.versionNum}")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "${name}_${v.versionNum}.apk")
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show()
    }
}

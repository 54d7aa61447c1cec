/*
 * Shows a bottom popup that offers to download the file at baseUrl, first asking for confirmation
 * when the device is off Wi-Fi and wifiFlag is 1. Opening the popup starts a background thread
 * that requests the URL and reads the response headers. From them it takes the final URL after
 * redirects, a file name and a byte count. It then posts MSG_INIT_FILE_SIZE, and the handler
 * writes the name and size into the popup's text views. The positive button starts a download task
 * for whatever baseUrl holds at click time.
 */
package com.peldelia.app.jybrowser.filedl

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.extensions.createTaskManager
import com.peldelia.app.jybrowser.utils.NetworkUtil
import com.peldelia.app.jybrowser.utils.Preference

import java.net.URLDecoder
import java.util.regex.Pattern

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import zlc.season.rxdownload4.manager.start
import zlc.season.rxdownload4.utils.formatSize

class DownloadNoticePopupWindow(private val activity: Activity, var baseUrl: String){
	/**
	 * A first guess taken from the URL text alone; okHttpRequest overwrites it once the headers
	 * arrive.
	 */
	private var fileName: String = getFileNameFromUrl(baseUrl)
	private var mPopupWindow: PopupWindow = PopupWindow(
			LayoutInflater.from(activity).inflate(R.layout.download_notice, null),
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			true)
	/**
	 * Stays 0 until the header thread parses Content-Length.
	 */
	private var fileLength: Long = 0
	private var wifiFlag by Preference("is_wifi", 0)

	/**
	 * With no Looper given, this Handler binds to the thread that constructs the popup.
	 * initDownloadFileInfo therefore runs there, not on the header thread.
	 */
	private val mHandler = Handler(Handler.Callback { msg ->
		when (msg.what) {
			MSG_INIT_FILE_SIZE -> {
				initDownloadFileInfo(fileLength)
			}
			else -> false
		}
	})


	init {
		// The confirmation appears only when both conditions hold. The neutral button has no
		// listener, so cancelling closes the dialog and never shows the popup.
		if (!NetworkUtil.isWifi(activity) && wifiFlag == 1) {
			val alertDialog = AlertDialog.Builder(activity)
					.setMessage(R.string.not_wifi)
					.setTitle(R.string.tips)
					.setPositiveButton("继续下载", DialogInterface.OnClickListener{ _, _ ->
						showDownloadDialog()
					})
					.setNeutralButton("取消", null)
					.create()
			alertDialog.show()
		} else {
			showDownloadDialog()
		}
	}

	 private fun showDownloadDialog() {
		// The thread starts before the popup is shown, so the size and name views keep their
		// layout defaults until the handler message arrives.
		GetFileSizeThread().start()

		mPopupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
		mPopupWindow.isOutsideTouchable = true
		mPopupWindow.isTouchable = true
		// Puts the window alpha back to 1 after show() set it to 0.5.
		mPopupWindow.setOnDismissListener {
			val params: WindowManager.LayoutParams = activity.window.attributes
			params.alpha = 1f
			activity.window.attributes = params
		}

		mPopupWindow.contentView?.also {
			it.findViewById<Button>(R.id.negativeButton).setOnClickListener { dismiss() }
			it.findViewById<TextView>(R.id.tv_copy_url).setOnClickListener {
				copy(activity, baseUrl)
				Toast.makeText(activity, "复制链接成功", Toast.LENGTH_SHORT).show()
			}
			it.findViewById<Button>(R.id.positiveButton).apply {
				setOnClickListener {
					// Reads baseUrl at click time, which may already hold the redirected URL
					// written by the header thread.
					baseUrl.createTaskManager().start()
					Toast.makeText(activity, "已加入下载列表,正在下载中...", Toast.LENGTH_SHORT).show()
					dismiss()

				}
			}
		}
		show()
	}

	private fun show() {
		mPopupWindow.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 30)

		val params: WindowManager.LayoutParams = activity.window.attributes

		//当弹出Popupwindow时，背景变暗
		params.alpha = 0.5f
		activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
		activity.window.attributes = params

	}

	private fun dismiss() {
		mPopupWindow.dismiss()
	}

	private fun initDownloadFileInfo(fileSize: Long): Boolean {
		// Returns true so the Handler callback reports the message as handled.
		val fileSizeTextView = mPopupWindow.contentView.findViewById<TextView>(R.id.tv_file_size)
		fileSizeTextView.text = fileSize.formatSize()

		val fileNameTextView = mPopupWindow.contentView.findViewById<TextView>(R.id.tv_file_name)
		fileNameTextView.text = fileName
		return true
	}

	fun copy(context: Context, url: String?) {
		// A null or empty url leaves the clipboard unchanged.
		if (!TextUtils.isEmpty(url)) {
			val cmb: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
			cmb.setPrimaryClip(ClipData.newPlainText("url", url))
		}
	}

	private fun getFileNameFromUrl(url: String): String {
		var filename = ""
		if (url.isNotEmpty()) {
			// Remove the hash part of the URI
			var index = url.lastIndexOf('#')
			val name = if (index > 0) {
				url.substring(0, index)
			} else {
				url
			}

			index = name.lastIndexOf('?')
			filename = if (index > 0) {
				name.substring(0, index)
			} else {
				name
			}

			index = filename.lastIndexOf('/')
			if (index >= 0) {
				filename = filename.substring(index + 1)
			}

			if (filename.isNotEmpty()) {
				val pattern = "[a-zA-Z_0-9.\\-()%]+"
				filename = if (Pattern.matches(pattern, filename)) {
					filename
				} else {
					""
				}
			}
		}

		return filename
	}

	companion object {
		private const val MSG_INIT_FILE_SIZE = 1
	}

	private inner class GetFileSizeThread : Thread() {
		override fun run() {
			okHttpRequest()
		}
	}

	private fun okHttpRequest() {
		try {
			val client = OkHttpClient()
			val request: Request = Request.Builder().url(baseUrl)
					.addHeader("Accept-Encoding", "identity")
					.build()
			val response: Response = client.newCall(request).execute()
			// Only the headers are read, so the body is closed straight away.
			response.close()
			// OkHttp follows redirects by default, so the final request's URL replaces the one
			// that was asked for.
			baseUrl = response.request().url().toString()
			val contentDisposition = response.header("Content-Disposition")
			if (contentDisposition != null && contentDisposition.isNotEmpty()
					&& contentDisposition.indexOf("filename=") >= 0) {
				val index = contentDisposition.indexOf("filename=")
				// The offset 9 is the length of "filename=". So `attachment; filename="a%20b.zip"`
				// gives `"a%20b.zip"`, which decodes to `"a b.zip"`, and the quotes are then
				// stripped.
				fileName = contentDisposition.substring(index + 9)
				fileName = URLDecoder.decode(fileName, "UTF-8")
				fileName = fileName.replace("\"", "")
			} else {
				fileName = getFileNameFromUrl(baseUrl)
			}
			// A missing header falls back to "0", which shows as a size of 0.
			fileLength = response.header("Content-Length", "0")!!.toLong()
			mHandler.sendEmptyMessage(MSG_INIT_FILE_SIZE)

		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
}

package com.peldelia.app.jybrowser.ui.fragment

import android.content.Intent
import android.os.Environment
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseFragment
import com.peldelia.app.jybrowser.extensions.click
import com.peldelia.app.jybrowser.filedl.FileCategoryConstant
import com.peldelia.app.jybrowser.mvp.model.beans.FileItem
import com.peldelia.app.jybrowser.ui.activity.FileViewListActivity
import com.peldelia.app.jybrowser.utils.SchedulerUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The files page: the categories of FileCategoryConstant with the number of files of each found in
 * storage (hidden entries and the apps' own Android folder left out); a tap lists the category's
 * files in FileViewListActivity.
 */
class FlieManageFragment : BaseFragment() {

    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_file_manage
    }

    override fun initView() {
    }

    override fun lazyLoad() {
        disposable = Observable.fromCallable { scanFiles(Environment.getExternalStorageDirectory()) }
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ showCategories(it) }, { it.printStackTrace() })
    }

    /** The files under root by category key, newest first. */
    private fun scanFiles(root: File): Map<String, List<FileItem>> {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val appFolder = File(root, "Android")
        val files = root.walkTopDown()
            .onEnter { it == root || (!it.isHidden && it != appFolder) }
            .filter { it.isFile && !it.isHidden }
            .sortedByDescending { it.lastModified() }
            .toList()
        val result = HashMap<String, List<FileItem>>()
        FileCategoryConstant.FILE_CATEGORY_KEY.forEachIndexed { i, key ->
            val extensions = FileCategoryConstant.FILE_CATEGORY_EXTENSIONS[i]
            result[key] = files.filter { it.extension.lowercase() in extensions }
                .map { FileItem(it.name, it.path, it.length(), format.format(Date(it.lastModified()))) }
        }
        return result
    }

    private fun showCategories(data: Map<String, List<FileItem>>) {
        FileCategoryConstant.FILE_CATEGORY_DATA.clear()
        FileCategoryConstant.FILE_CATEGORY_DATA.putAll(data)
        val list = view?.findViewById<LinearLayout>(R.id.fm_category_list) ?: return
        list.removeAllViews()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        FileCategoryConstant.FILE_CATEGORY_KEY.forEachIndexed { i, key ->
            val icon = resources.getIdentifier(FileCategoryConstant.FILE_CATEGORY_ICON[i], "drawable", requireContext().packageName)
            val row = TextView(requireContext())
            row.text = getString(R.string.file_category_count, FileCategoryConstant.FILE_CATEGORY_NAME[i], data[key]?.size ?: 0)
            row.gravity = Gravity.CENTER_VERTICAL
            row.compoundDrawablePadding = padding
            row.setPadding(padding, padding, padding, padding)
            row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            row.click {
                startActivity(Intent(requireContext(), FileViewListActivity::class.java).putExtra("DATA_TYPE", key))
            }
            list.addView(row)
        }
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }
}

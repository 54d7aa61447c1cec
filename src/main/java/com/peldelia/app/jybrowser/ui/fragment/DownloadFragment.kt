package com.peldelia.app.jybrowser.ui.fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseFragment
import com.peldelia.app.jybrowser.extensions.click
import com.peldelia.app.jybrowser.mvp.model.beans.DownloadItem
import zlc.season.rxdownload4.recorder.RoomRecorder
import zlc.season.sange.DataSource
import zlc.season.yasha.linear

/**
 * The downloads page: one DownloadItem row per recorded task, newest first, with start, pause and
 * cancel buttons; cancel deletes the task and its row.
 */
class DownloadFragment : BaseFragment() {

    private val dataSource = DataSource<DownloadItem>()
    private var recyclerView: RecyclerView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_download
    }

    override fun initView() {
        recyclerView = requireView().findViewById(R.id.dl_recyclerview)
        recyclerView?.linear(dataSource, R.layout.download_list_item) {
            containerView.findViewById<TextView>(R.id.dl_tv_name).text = data.task.saveName.ifEmpty { data.task.url }
            data.subscribe(this, containerView.context)
            containerView.findViewById<ImageView>(R.id.dl_btn_start).click { data.start() }
            containerView.findViewById<ImageView>(R.id.dl_btn_pause).click { data.stop() }
            containerView.findViewById<ImageView>(R.id.dl_btn_cancel).click {
                data.cancel()
                dataSource.removeItem(data)
            }
        }
    }

    override fun lazyLoad() {
        dataSource.addItems(RoomRecorder().getAll().map { DownloadItem(it.first, it.second) })
    }

    override fun onDestroyView() {
        // Removing the adapter recycles the rows, which disposes their status subscribers.
        recyclerView?.adapter = null
        super.onDestroyView()
    }
}

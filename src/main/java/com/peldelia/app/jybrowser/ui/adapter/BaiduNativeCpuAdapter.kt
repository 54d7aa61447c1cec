/*
 * Binds IBasicCPUData items into rows inflated from baidu_native_cpu_view. Each bind builds a
 * NativeCPUView from the context, holder and item. It then calls onImpression with the row view
 * and sends row clicks to handleClick.
 */
package com.peldelia.app.jybrowser.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.baidu.NativeCPUView
import com.peldelia.app.jybrowser.base.BaseAdapter
import com.peldelia.app.jybrowser.view.recyclerview.ViewHolder
import java.util.ArrayList

class BaiduNativeCpuAdapter(val context: Context, val data: ArrayList<IBasicCPUData>) : BaseAdapter<IBasicCPUData>(context, data, -1) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflaterView(R.layout.baidu_native_cpu_view, parent))
    }

    private fun inflaterView(layoutId: Int, parent: ViewGroup): View {
        // When mInflater is null a blank View is returned, so creating a holder does not fail for
        // lack of an inflater.
        return mInflater?.inflate(layoutId, parent, false) ?: View(parent.context)
    }

    override fun bindData(holder: ViewHolder, data: IBasicCPUData, position: Int) {
        NativeCPUView(context, holder, data)
        data.onImpression(holder.itemView)
        holder.setOnItemClickListener(View.OnClickListener {
            data.handleClick(holder.itemView)
        })
    }
}

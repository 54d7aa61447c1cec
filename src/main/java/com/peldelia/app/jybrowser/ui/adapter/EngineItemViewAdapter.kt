/*
 * Lists search engines and lets the user pick one. The chosen engine's name and query URL are kept
 * in two Preference-backed properties. Each bind marks the row whose name equals the stored name.
 * Tapping a row stores that engine and rebinds every row so the mark moves.
 */
package com.peldelia.app.jybrowser.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseAdapter
import com.peldelia.app.jybrowser.mvp.model.beans.EngineBean
import com.peldelia.app.jybrowser.utils.Preference
import com.peldelia.app.jybrowser.view.recyclerview.ViewHolder
import java.util.ArrayList

class EngineItemViewAdapter(val context: Context, data: ArrayList<EngineBean.Engine>) : BaseAdapter<EngineBean.Engine>(context, data, -1) {
    /**
     * Compared by exact string with engineName on every bind; when nothing is stored, the default
     * name is what gets compared.
     */
    private var searchFlag by Preference("set_search", "百度搜索")
    private var searchUrl by Preference("set_searchUrl", "https://www.baidu.com/s?wd=")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflaterView(R.layout.setting_engine_item, parent))
    }

    private fun inflaterView(layoutId: Int, parent: ViewGroup): View {
        return mInflater?.inflate(layoutId, parent, false) ?: View(parent.context)
    }

    override fun bindData(holder: ViewHolder, data: EngineBean.Engine, position: Int) {
        if (searchFlag == data.engineName) {
            holder.getView<ImageView>(R.id.engine_choosen_img).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.engine_choosen_img).visibility = View.INVISIBLE
        }
        // The URL is still written below, but the view stays INVISIBLE, keeping its space in the
        // layout.
        holder.getView<TextView>(R.id.engine_url_tv).visibility = View.INVISIBLE
        holder.setText(R.id.engine_name_tv, data.engineName)
        holder.setText(R.id.engine_url_tv, data.engineUrl)
        loadImg(data.engineIcon, holder.getView<ImageView>(R.id.engine_icon))
        holder.getView<LinearLayout>(R.id.engine_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                searchFlag = data.engineName
                searchUrl = data.engineUrl
                // All rows are rebound, since the row that lost the mark must change too.
                notifyDataSetChanged()
            }
        })
    }

    private fun loadImg(url: String, view: ImageView) {
        Glide.with(context)
            .load(url)
            .centerCrop()
            .into(view)
    }
}

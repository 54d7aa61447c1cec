/*
 * Shows up to ten trending search titles with their follower counts. Tapping a row puts the title
 * into the keyword field and fires the search button's click, so the search runs through that
 * button's own handler.
 */
package com.peldelia.app.jybrowser.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseAdapter
import com.peldelia.app.jybrowser.mvp.model.beans.HotrankingBean
import com.peldelia.app.jybrowser.view.recyclerview.ViewHolder
import java.util.ArrayList

class HotrankItemViewAdapter(val context: Context, data: ArrayList<HotrankingBean.Hotranking>, val iKeyWords: EditText, val btnSearchPageSearch: TextView) : BaseAdapter<HotrankingBean.Hotranking>(context, data, -1) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflaterView(R.layout.search_hotranking_item, parent))
    }

    private fun inflaterView(layoutId: Int, parent: ViewGroup): View {
        return mInflater?.inflate(layoutId, parent, false) ?: View(parent.context)
    }

    override fun bindData(holder: ViewHolder, data: HotrankingBean.Hotranking, position: Int) {
        // Rank is 1-based: position 0 shows as "1  " followed by the title.
        holder.setText(R.id.search_hot_tv, "${position + 1}  ${data.title}")
        holder.setText(R.id.search_hot_num, "${data.searchNum}关注数")

        holder.setOnItemClickListener(View.OnClickListener {
            //点击调用接口进入搜索
            iKeyWords.setText(data.title)
            // callOnClick runs the button's listener directly, after the text is set, so the
            // search reads the new keyword.
            btnSearchPageSearch.callOnClick()
        })
    }

    /**
     * At most ten rows, fewer when data holds fewer entries.
     */
    override fun getItemCount(): Int {
        return minOf(10, getMData().size)
    }

}

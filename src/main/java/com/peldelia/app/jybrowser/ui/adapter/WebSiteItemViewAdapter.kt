/*
 * Fills the home page's site grid from a list of WebSite items. Each bind sets the name, loads the
 * logo center-cropped with Glide, and passes a tap to the context when it is a UiController.
 */
package com.peldelia.app.jybrowser.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseAdapter
import com.peldelia.app.jybrowser.mvp.model.beans.WebSiteBean
import com.peldelia.app.jybrowser.view.recyclerview.ViewHolder
import com.peldelia.app.jybrowser.web.UiController
import java.util.ArrayList

/**
 * The home grid: each site's logo and name; a tap hands its URL to the UiController (the
 * activity), which loads it in the active tab.
 */
class WebSiteItemViewAdapter(val context: Context, data: ArrayList<WebSiteBean.WebSite>, layoutId: Int) :
    BaseAdapter<WebSiteBean.WebSite>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Without an inflater it falls back to a plain empty View, so a holder is always returned.
        return ViewHolder(mInflater?.inflate(mLayoutId, parent, false) ?: View(parent.context))
    }

    override fun bindData(holder: ViewHolder, data: WebSiteBean.WebSite, position: Int) {
        holder.setText(R.id.tvWebsiteName, data.webSiteName)
        Glide.with(context)
            .load(data.webSiteLogo)
            .centerCrop()
            .into(holder.getView<ImageView>(R.id.ivWebsiteIcon))
        // A tap is passed on only when the context is a UiController; otherwise it does nothing.
        holder.setOnItemClickListener(View.OnClickListener {
            (context as? UiController)?.onWebsiteIconClicked(data.webSiteUrl)
        })
    }
}

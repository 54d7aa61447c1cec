/*
 * Shows news items in three row layouts chosen by how many thumbnail URLs an item carries: none,
 * one or three. Each bind loads thumbnails with Glide, scales title and flag text by the stored
 * textZoom preference, and toggles the hot and video flags. A tap opens MainActivity with the
 * item's URL. addMoreData appends a page and refreshData replaces the list, and both redraw every
 * row.
 */
package com.peldelia.app.jybrowser.ui.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.base.BaseAdapter
import com.peldelia.app.jybrowser.mvp.model.beans.NewsBean
import com.peldelia.app.jybrowser.ui.activity.MainActivity
import com.peldelia.app.jybrowser.utils.Preference
import com.peldelia.app.jybrowser.view.recyclerview.ViewHolder
import java.util.ArrayList

class NewsItemViewAdapter(val context: Context, data: ArrayList<NewsBean.News>) : BaseAdapter<NewsBean.News>(context, data, -1) {
    /**
     * Zoom percentage read from the "textZoom" preference, 100 by default; the text sizes set in
     * bindData are fractions of it.
     */
    private var mTextZoom by Preference("textZoom", 100)

    companion object {
        private const val TEXT_NEWS = 1 //0图
        private const val ONE_PICTURE_NEWS = 2 //1图
        private const val THREE_PICTURE_NEWS = 3 //3图
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            THREE_PICTURE_NEWS -> ViewHolder(inflaterView(R.layout.news_item_imgs_3, parent))
            ONE_PICTURE_NEWS -> ViewHolder(inflaterView(R.layout.news_item_imgs_1, parent))
            else -> ViewHolder(inflaterView(R.layout.news_item_imgs_0, parent))
        }
    }

    private fun inflaterView(layoutId: Int, parent: ViewGroup): View {
        return mInflater?.inflate(layoutId, parent, false) ?: View(parent.context)
    }

    override fun getItemViewType(position: Int): Int {
        val news = getMData()[position]
        // Counts miniimg without its first entry, since images bind from index 1. Four entries
        // give 3 and the three-picture layout; two or three entries give the one-picture layout;
        // zero or one give text only.
        return when (news.miniimg.size - 1) {
            1 -> ONE_PICTURE_NEWS
            2 -> ONE_PICTURE_NEWS
            3 -> THREE_PICTURE_NEWS
            else -> TEXT_NEWS
        }
    }

    override fun bindData(holder: ViewHolder, data: NewsBean.News, position: Int) {
        // The type is recomputed from the item, so the image views read here match the layout
        // inflated for this holder.
        val viewType = getItemViewType(position)
        when (viewType) {
            TEXT_NEWS -> {

            }
            ONE_PICTURE_NEWS -> {
                loadImg(data.miniimg[1], holder.getView<ImageView>(R.id.mNewsImg1))
            }
            THREE_PICTURE_NEWS -> {
                loadImg(data.miniimg[1], holder.getView<ImageView>(R.id.mNewsImg1))
                loadImg(data.miniimg[2], holder.getView<ImageView>(R.id.mNewsImg2))
                loadImg(data.miniimg[3], holder.getView<ImageView>(R.id.mNewsImg3))
            }
        }
        // With the default zoom of 100, titles get 20 and source and flag labels get 14; the
        // textSize setter takes scaled pixels.
        holder.getView<TextView>(R.id.mNewsTitle).textSize = 0.2f * mTextZoom
        holder.getView<TextView>(R.id.mflagSourceText).textSize = 0.14f * mTextZoom
        holder.setText(R.id.mNewsTitle, data.topic)
        holder.setText(R.id.mflagSourceText, data.source)
        // Both branches set visibility, so a recycled holder never keeps a flag shown for a
        // previous item.
        if ("1" == data.hotnews) {
            holder.getView<TextView>(R.id.mflagNewsHot).textSize = 0.14f * mTextZoom
            holder.setViewVisibility(R.id.mflagNewsHot, View.VISIBLE)
        } else
            holder.setViewVisibility(R.id.mflagNewsHot, View.GONE)
        if ("1" == data.videonews) {
            holder.getView<TextView>(R.id.mflagNewsVideo).textSize = 0.14f * mTextZoom
            holder.setViewVisibility(R.id.mflagNewsVideo, View.VISIBLE)
        } else
            holder.setViewVisibility(R.id.mflagNewsVideo, View.GONE)
        holder.setOnItemClickListener(View.OnClickListener {
            //跳转
            val intent = Intent()
            intent.setClass(context, MainActivity::class.java)
            val bundle = Bundle()
            // MainActivity receives the link under the "weburl" key.
            bundle.putString("weburl", data.url)
            intent.putExtras(bundle)
            context.startActivity(intent)
        })
    }

    override fun getItemCount(): Int {
        return if (getMData().isEmpty()) 0 else super.getItemCount()
    }

    private fun loadImg(url: String, view: ImageView) {
        Glide.with(context)
            .load(url)
            .centerCrop()
            .into(view)
    }

    fun addMoreData(list: List<NewsBean.News>) {
        val position = getMData().size
        // Inserting at the current size appends: with 20 items held, the new list goes in from
        // index 20.
        getMData().addAll(position, list)
        notifyDataSetChanged()
    }

    fun refreshData(newList: List<NewsBean.News>) {
        getMData().clear()
        getMData().addAll(newList)
        notifyDataSetChanged()
    }
}

/*
 * Holds the list a RecyclerView draws from. The item count is the list's size, and each bind hands
 * the item at its position to the subclass's bindData. getMData returns this same list, so changes
 * made to it show once the adapter is notified.
 */
package com.peldelia.app.jybrowser.base

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.peldelia.app.jybrowser.view.recyclerview.ViewHolder

/**
 * A list adapter over data; subclasses make the holders and fill them in bindData.
 */
abstract class BaseAdapter<T>(mContext: Context, private var mData: ArrayList<T>, protected var mLayoutId: Int) : RecyclerView.Adapter<ViewHolder>() {

    protected var mInflater: LayoutInflater? = LayoutInflater.from(mContext)

    fun getMData(): ArrayList<T> = mData

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindData(holder, mData[position], position)
    }

    override fun getItemCount(): Int = mData.size

    protected abstract fun bindData(holder: ViewHolder, data: T, position: Int)
}

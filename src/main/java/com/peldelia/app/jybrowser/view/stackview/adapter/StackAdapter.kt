package com.peldelia.app.jybrowser.view.stackview.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * The items of a UCStackView: one card view per item, made by onCreateView and filled by
 * onBindView.
 */
abstract class StackAdapter<T>(protected val context: Context) {

    private val mData = ArrayList<T>()
    internal var onDataChanged: (() -> Unit)? = null

    fun updateData(data: List<T>?) {
        mData.clear()
        data?.let { mData.addAll(it) }
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = mData[position]

    fun getItemCount(): Int = mData.size

    fun notifyDataSetChanged() {
        onDataChanged?.invoke()
    }

    internal fun removeItem(position: Int) {
        mData.removeAt(position)
    }

    abstract fun onCreateView(parent: ViewGroup): View

    abstract fun onBindView(view: View, position: Int)
}

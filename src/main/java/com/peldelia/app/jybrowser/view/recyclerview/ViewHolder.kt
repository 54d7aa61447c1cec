/*
 * getView looks an id up in itemView once and caches the result in a SparseArray, so later calls
 * and the setters skip findViewById. The setters return this so calls can chain.
 */
package com.peldelia.app.jybrowser.view.recyclerview

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row's holder that finds its views by id once and keeps them.
 */
class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val mViews = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        var view = mViews.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller uses the result.
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence?): ViewHolder {
        getView<TextView>(viewId).text = text
        return this
    }

    fun setViewVisibility(viewId: Int, visibility: Int): ViewHolder {
        getView<View>(viewId).visibility = visibility
        return this
    }

    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }
}

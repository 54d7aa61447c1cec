/*
 * A centred TextView that starts hidden; each show call swaps in its text and makes the view
 * visible.
 */
package com.peldelia.app.jybrowser.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * A status line for a screen: loading, error or no network.
 */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        // Stays out of the layout until one of the show methods runs.
        visibility = GONE
    }

    fun showLoading() = show("加载中…")

    fun showError() = show("加载失败")

    fun showNoNetwork() = show("网络不可用")

    private fun show(text: String) {
        this.text = text
        visibility = VISIBLE
    }
}

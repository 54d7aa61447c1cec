/*
 * Gives a view focus and sets the window's soft input mode to always visible, so the keyboard
 * shows for it.
 */
package com.peldelia.app.jybrowser.behavior

import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager

class SearchBoxHelperBehavior(
    private val context: Context,
    private val window: Window,
) {
    fun showSoftInputFromWindow(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}

package com.peldelia.app.jybrowser.extensions

import android.widget.Toast

import androidx.fragment.app.Fragment
import com.peldelia.app.jybrowser.BrowserApplication

fun Fragment.showToast(content: String): Toast {
    // Once the fragment is detached, activity is null, and the application's context is used.
    return Toast.makeText(activity?.applicationContext ?: BrowserApplication.getContext(), content, Toast.LENGTH_SHORT).also { it.show() }
}

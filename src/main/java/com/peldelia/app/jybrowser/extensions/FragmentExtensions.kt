package com.peldelia.app.jybrowser.extensions

import android.widget.Toast

import androidx.fragment.app.Fragment

fun Fragment.showToast(content: String): Toast {
    // Once the fragment is detached, activity is null, so a null context is passed.
    return Toast.makeText(activity?.applicationContext, content, Toast.LENGTH_SHORT).also { it.show() }
}

/*
 * Small view, image, navigation and download helpers. The two createTaskManager overloads give a
 * URL string and a Task the same notification and recorder setup.
 */
package com.peldelia.app.jybrowser.extensions

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide

import zlc.season.rxdownload4.manager.TaskManager
import zlc.season.rxdownload4.manager.manager
import zlc.season.rxdownload4.notification.SimpleNotificationCreator
import zlc.season.rxdownload4.recorder.RoomRecorder
import zlc.season.rxdownload4.task.Task

/**
 * Replaces any earlier click listener. The block does not receive the clicked view.
 */
fun View.click(block: () -> Unit) = setOnClickListener { block() }

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * GONE also removes the view from layout, unlike INVISIBLE.
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * Glide.with(this) ties the request to the view's lifecycle.
 */
fun ImageView.load(url: String) {
    Glide.with(this).load(url).into(this)
}

fun View.background(drawable: Drawable) {
    ViewCompat.setBackground(this, drawable)
}

fun Activity.start(clazz: Class<*>) {
    startActivity(Intent(this, clazz))
}

/**
 * Uses a simple notification creator and a Room-backed recorder. The Task overload below repeats
 * this, so change both together.
 */
fun String.createTaskManager(): TaskManager {
    return this.manager(notificationCreator = SimpleNotificationCreator(), recorder = RoomRecorder())
}

fun Task.createTaskManager(): TaskManager {
    return this.manager(notificationCreator = SimpleNotificationCreator(), recorder = RoomRecorder())
}

/*
 * Each call hands out a new IoMainScheduler typed for the caller's stream.
 */
package com.peldelia.app.jybrowser.utils

import com.peldelia.app.jybrowser.rx.scheduler.IoMainScheduler

object SchedulerUtils {

    fun <T> ioToMain(): IoMainScheduler<T> = IoMainScheduler()
}

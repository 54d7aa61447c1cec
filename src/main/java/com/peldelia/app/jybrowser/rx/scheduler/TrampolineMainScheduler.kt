/*
 * Passes the trampoline scheduler and Android main thread to BaseScheduler; the constructor is
 * private.
 */
package com.peldelia.app.jybrowser.rx.scheduler

import com.peldelia.app.jybrowser.base.BaseScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrampolineMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.trampoline(), AndroidSchedulers.mainThread())

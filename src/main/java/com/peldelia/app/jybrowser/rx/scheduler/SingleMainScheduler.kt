/*
 * Passes the single-thread scheduler and Android main thread to BaseScheduler; the constructor is
 * private.
 */
package com.peldelia.app.jybrowser.rx.scheduler

import com.peldelia.app.jybrowser.base.BaseScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SingleMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.single(), AndroidSchedulers.mainThread())

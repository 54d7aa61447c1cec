/*
 * Passes the io pool and Android main thread to BaseScheduler, with a public constructor.
 */
package com.peldelia.app.jybrowser.rx.scheduler

import com.peldelia.app.jybrowser.base.BaseScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T> : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())

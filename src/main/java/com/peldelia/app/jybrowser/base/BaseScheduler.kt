/*
 * An Rx transformer for compose(): the upstream work is subscribed on one scheduler and its
 * results are delivered on another. Subclasses choose the pair through the protected constructor.
 */
package com.peldelia.app.jybrowser.base

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler

/**
 * Subscribes on one scheduler and observes on another.
 */
abstract class BaseScheduler<T> protected constructor(
    private val subscribeOnScheduler: Scheduler,
    private val observeOnScheduler: Scheduler
) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)
    }
}

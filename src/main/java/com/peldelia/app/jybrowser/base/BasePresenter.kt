/*
 * Base presenter for the MVP screens. attachView stores the view, addSubscription collects the Rx
 * disposables of its requests, and detachView drops the view and disposes every one collected.
 */
package com.peldelia.app.jybrowser.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the attached view and the requests it started; detaching disposes them.
 */
open class BasePresenter<T : IBaseView> : IPresenter<T> {

    var mRootView: T? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
        if (!compositeDisposable.isDisposed) {
            // clear, not dispose, keeps the container usable, so the presenter can be attached
            // again and take new subscriptions.
            compositeDisposable.clear()
        }
    }

    fun checkViewAttached() {
        // Throws when called before attachView or after detachView.
        if (mRootView == null) throw MvpViewNotAttachedException()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    private class MvpViewNotAttachedException : RuntimeException("Please call IPresenter.attachView(IBaseView) before requesting data to the IPresenter")
}

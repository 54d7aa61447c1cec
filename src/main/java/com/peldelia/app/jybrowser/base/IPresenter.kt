/*
 * The contract BasePresenter fulfils: a view is attached before requests and detached afterwards.
 */
package com.peldelia.app.jybrowser.base

interface IPresenter<in V : IBaseView> {
    fun attachView(mRootView: V)
    fun detachView()
}

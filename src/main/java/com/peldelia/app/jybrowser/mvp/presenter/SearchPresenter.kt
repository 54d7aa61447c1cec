/*
 * Loads the hot-ranking list through a lazily created HotrankingModel and hands the response data
 * to the attached view, or dismisses loading and shows a mapped error on failure. The subscription
 * is registered with the base presenter.
 */
package com.peldelia.app.jybrowser.mvp.presenter

import com.peldelia.app.jybrowser.base.BasePresenter
import com.peldelia.app.jybrowser.mvp.contract.SearchContract
import com.peldelia.app.jybrowser.mvp.model.HotrankingModel
import com.peldelia.app.jybrowser.net.exception.ExceptionHandle

/**
 * 搜索
 */
class SearchPresenter : BasePresenter<SearchContract.View>(), SearchContract.Presenter {

    private val hotrankingModel: HotrankingModel by lazy {
        HotrankingModel()
    }

    override fun requestHotRanking() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = hotrankingModel.requestHotRanking()
                .subscribe({ response ->
                    mRootView?.setHotrankListData(response.data)
                }, { t ->
                    mRootView?.apply{
                        dismissLoading()
                        // Kotlin evaluates arguments left to right, so errorCode is read only
                        // after handleException(t) has run on this failure.
                        showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }
}

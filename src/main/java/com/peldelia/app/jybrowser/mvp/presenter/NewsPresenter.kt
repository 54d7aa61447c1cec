/*
 * Presenter that loads one page of news for a tab code and passes it to the view. Page 1 goes to
 * setNewsListData and any other page number to setMoreNewsData. Errors dismiss the loading
 * indicator and go through ExceptionHandle.
 */
package com.peldelia.app.jybrowser.mvp.presenter

import android.annotation.SuppressLint
import com.peldelia.app.jybrowser.base.BasePresenter
import com.peldelia.app.jybrowser.mvp.contract.NewsContract
import com.peldelia.app.jybrowser.mvp.model.NewsModel
import com.peldelia.app.jybrowser.net.exception.ExceptionHandle

class NewsPresenter : BasePresenter<NewsContract.View>(), NewsContract.Presenter {

    private val newsModel by lazy { NewsModel() }

    @SuppressLint("CheckResult")
    override fun requestNewsListData(pgnum: Int, tabCode: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(newsModel.requestNewsData(pgnum, tabCode).subscribe({
            // Only pgnum 1 counts as the first page; for example, pgnum 2 or 0 both go to
            // setMoreNewsData.
            if (pgnum == 1) {
                mRootView?.setNewsListData(it.data)
            } else {
                mRootView?.setMoreNewsData(it.data)
            }
        }, {
            mRootView?.dismissLoading()
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }
}

/*
 * Presenter for the home view that fetches website, weather, version, settings and tab data
 * through lazily created models and passes the results to the attached view. Each request method
 * first calls checkViewAttached, then subscribes to its model's stream and hands the subscription
 * to addSubscription. On success, the response's data field goes to the matching view setter. On
 * error, ExceptionHandle turns the throwable into a message, which is passed with
 * ExceptionHandle.errorCode to showError.
 */
package com.peldelia.app.jybrowser.mvp.presenter

import android.annotation.SuppressLint
import com.peldelia.app.jybrowser.base.BasePresenter
import com.peldelia.app.jybrowser.mvp.contract.HomeContract
import com.peldelia.app.jybrowser.mvp.model.SettingModel
import com.peldelia.app.jybrowser.mvp.model.TabModel
import com.peldelia.app.jybrowser.mvp.model.VersionModel
import com.peldelia.app.jybrowser.mvp.model.WeatherModel
import com.peldelia.app.jybrowser.mvp.model.WebSiteModel
import com.peldelia.app.jybrowser.net.exception.ExceptionHandle

class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter {

    /**
     * Each model is built on first use, so a request method that is never called never builds its
     * model.
     */
    private val webSiteModel by lazy {
        WebSiteModel()
    }

    private val weatherModel by lazy {
        WeatherModel()
    }

    private val versionModel by lazy {
        VersionModel()
    }

    private val settingModel by lazy {
        SettingModel()
    }

    private val tabModel by lazy {
        TabModel()
    }

    @SuppressLint("CheckResult")
    override fun requestWebSiteListData() {
        checkViewAttached()
        addSubscription(webSiteModel.requestWebSiteData().subscribe({
            mRootView?.setWebSiteData(it.data)
        }, {
            // ExceptionHandle.errorCode is read after handleException(it) is evaluated, because
            // Kotlin evaluates arguments left to right.
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

    @SuppressLint("CheckResult")
    override fun requestWeatherData() {
        checkViewAttached()
        addSubscription(weatherModel.requestWeatherData().subscribe({
            mRootView?.setWeatherData(it.data)
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

    @SuppressLint("CheckResult")
    override fun requestVersionData(platform: String) {
        checkViewAttached()
        addSubscription(versionModel.requestVersionData(platform).subscribe({
            mRootView?.setVersionData(it.data)
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

    @SuppressLint("CheckResult")
    override fun requestSettings(sort: String, type: String) {
        checkViewAttached()
        // Loading is shown before subscribing; on the error path it is dismissed before showError
        // is called.
        mRootView?.showLoading()
        addSubscription(settingModel.requestSettings(sort, type).subscribe({

            mRootView?.setSettings(it.data)
        }, {
            mRootView?.dismissLoading()
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

    @SuppressLint("CheckResult")
    override fun requestTabsListData() {
        checkViewAttached()
        addSubscription(tabModel.requestTabsData().subscribe({
            mRootView?.setTabsData(it.data)
        }, {
            // On failure the view still gets an empty list before the error, so the tabs end up in
            // a defined empty state.
            mRootView?.setTabsData(ArrayList())
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        }))
    }

}

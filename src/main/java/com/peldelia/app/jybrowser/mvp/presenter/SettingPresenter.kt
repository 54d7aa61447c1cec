/*
 * Drives the settings screen with three network requests: submitting a problem report, loading
 * search engines and loading settings by sort and type. Each shows loading, subscribes to a model
 * stream, and forwards success data or a mapped error to the view. Each disposable is handed to
 * addSubscription. Both models are created lazily on first use.
 */
package com.peldelia.app.jybrowser.mvp.presenter

import com.peldelia.app.jybrowser.base.BasePresenter
import com.peldelia.app.jybrowser.mvp.contract.SettingContract
import com.peldelia.app.jybrowser.mvp.model.EngineModel
import com.peldelia.app.jybrowser.mvp.model.SettingModel
import com.peldelia.app.jybrowser.net.exception.ExceptionHandle

/**
 * 设置
 */
class SettingPresenter: BasePresenter<SettingContract.View>(), SettingContract.Presenter{

    /**
     * One instance serves both requestProblem and requestSettings.
     */
    private val settingModel: SettingModel by lazy { SettingModel() }

    private val engineModel: EngineModel by lazy { EngineModel() }

    /**
     * Unlike the other two requests, this one does not call checkViewAttached first, and
     * mRootView's safe calls skip the view when it is null.
     */
    override fun requestProblem(channelCode: String, osName: String, osVersion: String, appVersion: String, contactInfo: String, problemDetails: String) {
        mRootView?.showLoading()
        // A successful submission only dismisses the loading; failures also reach the view.
        val disposable = settingModel.requestSetResponse(channelCode, osName, osVersion, appVersion, contactInfo,problemDetails)
            .subscribe({ _ ->
                mRootView?.dismissLoading()
            }, { t ->
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                }
            })
        // Registering the disposable with the base presenter lets it be tracked alongside the
        // presenter's other subscriptions.
        addSubscription(disposable)
    }

    override fun requestEngine() {
        checkViewAttached()
        mRootView?.showLoading()
        // On success only setEngine is called; the view is not told here to dismiss loading.
        val disposable = engineModel.requestEngine()
            .subscribe({ response ->
                mRootView?.setEngine(response.data)
            }, { t ->
                mRootView?.apply{
                    dismissLoading()
                    showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun requestSettings(sort: String, type: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // sort and type pass unchanged to the model, and response.data goes straight to
        // setSettings.
        val disposable = settingModel.requestSettings(sort, type)
                .subscribe({ response ->
                    mRootView?.setSettings(response.data)

                }, { t ->
                    mRootView?.apply{
                        dismissLoading()
                        showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

}

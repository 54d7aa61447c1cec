/*
 * Fetches channel configuration at splash time and passes its data to the view, with no loading
 * indicator shown.
 */
package com.peldelia.app.jybrowser.mvp.presenter

import com.peldelia.app.jybrowser.base.BasePresenter
import com.peldelia.app.jybrowser.mvp.contract.SplashContract
import com.peldelia.app.jybrowser.mvp.model.ChannelModel

/**
 * 闪屏
 */
class SplashPresenter: BasePresenter<SplashContract.View>(), SplashContract.Presenter {

    private val channelModel: ChannelModel by lazy {
        ChannelModel()
    }

    override fun requestChannelConfigData() {
        checkViewAttached()
        // On failure the view is still given a value, the literal empty JSON object "{}", instead
        // of an error, so the view receives no error display.
        val disposable = channelModel.requestChannelConfig()
                .subscribe({ response ->
                    mRootView?.setChannelConfigData(response.data)
                }, { t ->
                    mRootView?.setChannelConfigData("{}")
                })
        addSubscription(disposable)
    }
}

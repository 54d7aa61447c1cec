/*
 * Pairs a presenter that requests channel configuration with a view that receives it as a plain
 * string.
 */
package com.peldelia.app.jybrowser.mvp.contract

import com.peldelia.app.jybrowser.base.IBaseView
import com.peldelia.app.jybrowser.base.IPresenter

interface SplashContract {
	interface Presenter : IPresenter<View> {
		fun requestChannelConfigData()
	}

	interface View : IBaseView {
		fun setChannelConfigData(data: String)
	}
}

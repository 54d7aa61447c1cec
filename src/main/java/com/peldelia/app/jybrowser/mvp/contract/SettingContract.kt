package com.peldelia.app.jybrowser.mvp.contract

import com.peldelia.app.jybrowser.base.IBaseView
import com.peldelia.app.jybrowser.base.IPresenter
import com.peldelia.app.jybrowser.mvp.model.beans.EngineBean
import com.peldelia.app.jybrowser.mvp.model.beans.SettingBean

/**
 * Settings, engines and problem reports share one presenter; requestProblem has no matching
 * setter, so success only dismisses the view's loading and errors reach it too.
 */
interface SettingContract {
	interface Presenter : IPresenter<View> {
		fun requestSettings(sort: String, type: String)
		fun requestEngine()
		fun requestProblem(channelCode: String, osName: String, osVersion: String, appVersion: String, contactInfo: String, problemDetails: String)
	}

	interface View : IBaseView {
		fun setSettings(data: List<SettingBean.Setting>)
		fun setEngine(data: List<EngineBean.Engine>)
		fun showError(msg: String, errorCode: Int)
	}
}

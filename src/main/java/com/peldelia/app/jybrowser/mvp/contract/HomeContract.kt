/*
 * Defines the home screen's presenter and view pair, where each of the five presenter request
 * methods has a matching setter on the view. The view also offers showError, which takes a message
 * and a numeric code.
 */
package com.peldelia.app.jybrowser.mvp.contract

import com.peldelia.app.jybrowser.base.IBaseView
import com.peldelia.app.jybrowser.base.IPresenter
import com.peldelia.app.jybrowser.mvp.model.beans.SettingBean
import com.peldelia.app.jybrowser.mvp.model.beans.TabBean
import com.peldelia.app.jybrowser.mvp.model.beans.VersionBean
import com.peldelia.app.jybrowser.mvp.model.beans.WeatherBean
import com.peldelia.app.jybrowser.mvp.model.beans.WebSiteBean

interface HomeContract {
	interface Presenter : IPresenter<View> {
		fun requestSettings(sort: String, type: String)
		fun requestWebSiteListData()
		fun requestTabsListData()
		fun requestWeatherData()
		fun requestVersionData(platform: String)
	}

	interface View : IBaseView {
		fun setSettings(data: List<SettingBean.Setting>)
		fun setWebSiteData(data: List<WebSiteBean.WebSite>)
		fun setTabsData(data: List<TabBean.Tab>)
		/**
		 * Weather is the only nullable payload here, so the view must cope with no weather entry
		 * being supplied.
		 */
		fun setWeatherData(data: WeatherBean.Weather?)
		fun setVersionData(data: VersionBean.Version)
		fun showError(msg: String, errorCode: Int)
	}
}

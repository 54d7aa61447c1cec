/*
 * Returns the Retrofit website-list request as an Observable composed with the shared
 * SchedulerUtils.ioToMain transformer.
 */
package com.peldelia.app.jybrowser.mvp.model

import com.peldelia.app.jybrowser.mvp.model.beans.WebSiteBean
import com.peldelia.app.jybrowser.net.RetrofitManager
import com.peldelia.app.jybrowser.utils.SchedulerUtils

import io.reactivex.Observable

class WebSiteModel {
	fun requestWebSiteData(): Observable<WebSiteBean> =
			RetrofitManager.service.getWebsite()
					.compose(SchedulerUtils.ioToMain())
}

/*
 * Wraps two Retrofit calls: a settings fetch keyed by sort and type, and a problem-report post.
 * Each is returned as an Observable composed with SchedulerUtils.ioToMain.
 */
package com.peldelia.app.jybrowser.mvp.model

import com.peldelia.app.jybrowser.mvp.model.beans.ResponseBean
import com.peldelia.app.jybrowser.mvp.model.beans.SettingBean
import com.peldelia.app.jybrowser.net.RetrofitManager
import com.peldelia.app.jybrowser.utils.SchedulerUtils

import io.reactivex.Observable

class SettingModel {
	fun requestSettings(sort: String, type: String): Observable<SettingBean> =
			RetrofitManager.service.getSetting(sort, type)
					.compose(SchedulerUtils.ioToMain())

	fun requestSetResponse(channelCode: String, osName: String, osVersion: String, appVersion: String, contactInfo: String, problemDetails: String): Observable<ResponseBean> {
		// Packs the six arguments, in the same order, into one ResponseBean.Response body for
		// postProblem.
		return RetrofitManager.service.postProblem(ResponseBean.Response(channelCode, osName, osVersion, appVersion, contactInfo, problemDetails))
				.compose(SchedulerUtils.ioToMain())
	}
}

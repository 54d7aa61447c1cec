/*
 * Forwards the platform argument to the Retrofit version call and returns that Observable composed
 * with SchedulerUtils.ioToMain.
 */
package com.peldelia.app.jybrowser.mvp.model

import com.peldelia.app.jybrowser.mvp.model.beans.VersionBean
import com.peldelia.app.jybrowser.net.RetrofitManager
import com.peldelia.app.jybrowser.utils.SchedulerUtils

import io.reactivex.Observable

class VersionModel {
	fun requestVersionData(platform: String): Observable<VersionBean> =
			RetrofitManager.service.getVersion(platform)
					.compose(SchedulerUtils.ioToMain())
}

/*
 * Wraps the Retrofit engine-list call and returns its Observable with the shared
 * SchedulerUtils.ioToMain transformer applied before any caller subscribes.
 */
package com.peldelia.app.jybrowser.mvp.model

import com.peldelia.app.jybrowser.mvp.model.beans.EngineBean
import com.peldelia.app.jybrowser.net.RetrofitManager
import com.peldelia.app.jybrowser.utils.SchedulerUtils

import io.reactivex.Observable

class EngineModel {
	fun requestEngine(): Observable<EngineBean> =
			RetrofitManager.service.getEngine()
					.compose(SchedulerUtils.ioToMain())
}

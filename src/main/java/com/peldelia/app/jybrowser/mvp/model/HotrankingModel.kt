/*
 * Exposes the hot-ranking request as an Observable built from the Retrofit service call and
 * composed with SchedulerUtils.ioToMain for callers.
 */
package com.peldelia.app.jybrowser.mvp.model

import com.peldelia.app.jybrowser.mvp.model.beans.HotrankingBean
import com.peldelia.app.jybrowser.net.RetrofitManager
import com.peldelia.app.jybrowser.utils.SchedulerUtils

import io.reactivex.Observable

class HotrankingModel {
	fun requestHotRanking(): Observable<HotrankingBean> =
			RetrofitManager.service.getHotRanking()
					.compose(SchedulerUtils.ioToMain())
}

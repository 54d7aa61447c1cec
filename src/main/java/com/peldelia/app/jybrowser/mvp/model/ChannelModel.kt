/*
 * Fetches the channel configuration from the shared Retrofit service and returns that Observable
 * after applying the common SchedulerUtils.ioToMain transformer.
 */
package com.peldelia.app.jybrowser.mvp.model

import com.peldelia.app.jybrowser.mvp.model.beans.ChannelConfBean
import com.peldelia.app.jybrowser.net.RetrofitManager
import com.peldelia.app.jybrowser.utils.SchedulerUtils

import io.reactivex.Observable

class ChannelModel {
	fun requestChannelConfig(): Observable<ChannelConfBean> =
			RetrofitManager.service.getChannelConfig()
					.compose(SchedulerUtils.ioToMain())
}

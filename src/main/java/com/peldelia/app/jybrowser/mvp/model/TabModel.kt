/*
 * Returns the Retrofit tabs request as an Observable with the shared SchedulerUtils.ioToMain
 * transformer applied.
 */
package com.peldelia.app.jybrowser.mvp.model

import com.peldelia.app.jybrowser.mvp.model.beans.TabBean
import com.peldelia.app.jybrowser.net.RetrofitManager
import com.peldelia.app.jybrowser.utils.SchedulerUtils

import io.reactivex.Observable

class TabModel {
	fun requestTabsData(): Observable<TabBean> = RetrofitManager.service.getTabs()
			.compose(SchedulerUtils.ioToMain())
}

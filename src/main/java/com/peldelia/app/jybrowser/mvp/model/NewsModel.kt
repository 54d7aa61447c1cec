/*
 * Passes the page number and tab code unchanged to the Retrofit news call and returns its
 * Observable composed with SchedulerUtils.ioToMain.
 */
package com.peldelia.app.jybrowser.mvp.model

import com.peldelia.app.jybrowser.mvp.model.beans.NewsBean
import com.peldelia.app.jybrowser.net.RetrofitManager
import com.peldelia.app.jybrowser.utils.SchedulerUtils

import io.reactivex.Observable

class NewsModel {
	fun requestNewsData(pgnum: Int, tabCode: String): Observable<NewsBean> =
			RetrofitManager.service.getNewsData(pgnum, tabCode)
					.compose(SchedulerUtils.ioToMain())
}

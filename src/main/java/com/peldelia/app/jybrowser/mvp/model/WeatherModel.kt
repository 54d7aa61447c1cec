/*
 * Returns the Retrofit weather request, which takes no arguments, as an Observable composed with
 * the shared SchedulerUtils.ioToMain transformer.
 */
package com.peldelia.app.jybrowser.mvp.model

import com.peldelia.app.jybrowser.mvp.model.beans.WeatherBean
import com.peldelia.app.jybrowser.net.RetrofitManager
import com.peldelia.app.jybrowser.utils.SchedulerUtils

import io.reactivex.Observable

class WeatherModel {
	fun requestWeatherData(): Observable<WeatherBean> =
			RetrofitManager.service.getWeather()
					.compose(SchedulerUtils.ioToMain())
}

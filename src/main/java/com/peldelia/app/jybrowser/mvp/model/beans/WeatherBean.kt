/*
 * Models a weather response as immutable Serializable data: the code, errorCode and msg status
 * fields wrap one Weather payload, mirroring the envelope layout of VersionBean.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class WeatherBean(
    val code: Int,
    val errorCode: Int,
    val data: Weather,
    val msg: String
): Serializable {
    /**
     * All payload values, including readings such as aqi, pm25 and pm10, are Strings, so callers
     * must parse them before doing arithmetic; being Serializable keeps the outer bean
     * serializable.
     */
    data class Weather(
        val cityId: String,
        val cityName: String,
        val lastUpdate: String,
        val tq: String,
        val numtq: String,
        val qw: String,
        val fl: String,
        val numfl: String,
        val fx: String,
        val numfx: String,
        val sd: String,
        val aqi: String,
        val pollutant: String,
        val pm25: String,
        val pm10: String,
        val so2: String,
        val no2: String,
        val level: String,
        val grade: String,
        val color: String,
        val health: String,
        val measure: String
    ): Serializable
}

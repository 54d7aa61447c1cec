/*
 * Declares the backend HTTP endpoints as a Retrofit interface, so Retrofit generates the
 * implementation and the base URL given when building it decides the host for these relative
 * paths. Each method returns an RxJava Observable that emits the parsed bean, and the request is
 * sent only when that Observable is subscribed. Nine GET calls fetch engines, hot ranking,
 * weather, news pages, tabs, channel config, version, websites and settings, and one POST sends a
 * problem report as the request body.
 */
package com.peldelia.app.jybrowser.api

import com.peldelia.app.jybrowser.mvp.model.beans.ChannelConfBean
import com.peldelia.app.jybrowser.mvp.model.beans.EngineBean
import com.peldelia.app.jybrowser.mvp.model.beans.HotrankingBean
import com.peldelia.app.jybrowser.mvp.model.beans.NewsBean
import com.peldelia.app.jybrowser.mvp.model.beans.ResponseBean
import com.peldelia.app.jybrowser.mvp.model.beans.SettingBean
import com.peldelia.app.jybrowser.mvp.model.beans.TabBean
import com.peldelia.app.jybrowser.mvp.model.beans.VersionBean
import com.peldelia.app.jybrowser.mvp.model.beans.WeatherBean
import com.peldelia.app.jybrowser.mvp.model.beans.WebSiteBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Query arguments are appended to the URL by name, so getNewsData(2, code) requests
 * news?pgnum=2&tabCode=<code>.
 */
interface ApiService {

    //搜索引擎
    @GET("engines")
    fun getEngine(): Observable<EngineBean>

    //热词排行榜
    @GET("hotranking")
    fun getHotRanking() : Observable<HotrankingBean>

    //天气
    @GET("weather")
    fun getWeather() : Observable<WeatherBean>

    //新闻资讯
    @GET("news")
    fun getNewsData(@Query("pgnum") pgnum: Int, @Query("tabCode") tabCode: String): Observable<NewsBean>

    //tab数据
    @GET("tabs")
    fun getTabs() : Observable<TabBean>

    //频道配置
    @GET("channelConfig")
    fun getChannelConfig() : Observable<ChannelConfBean>

    //提交问题
    @POST("question")
    fun postProblem(@Body request: ResponseBean.Response): Observable<ResponseBean>

    //版本更新
    @GET("version")
    fun getVersion(@Query("platform") platform: String): Observable<VersionBean>

    //网站列表
    @GET("websites")
    fun getWebsite() : Observable<WebSiteBean>

    //查询设置
    @GET("setting")
    fun getSetting(@Query("sort") sort: String, @Query("type") type: String) : Observable<SettingBean>

}

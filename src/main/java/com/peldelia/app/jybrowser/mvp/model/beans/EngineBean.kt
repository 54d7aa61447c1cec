/*
 * Serializable response wrapping status codes, a message and name/URL/icon engine entries.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class EngineBean(val code:Int,val errorCode:Int,val data: List<Engine>,val msg:String) : Serializable{
    data class Engine(val engineName:String,val engineUrl:String,val engineIcon:String) : Serializable
}

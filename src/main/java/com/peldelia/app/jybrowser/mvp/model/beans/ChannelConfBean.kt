/*
 * Serializable response holder: status codes, a string payload and message.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class ChannelConfBean(val code:Int,val errorCode:Int,val data: String,val msg:String) : Serializable

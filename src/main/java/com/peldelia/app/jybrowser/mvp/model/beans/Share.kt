/*
 * Serializable holder of three mutable strings: url, title and thumb.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class Share(
        var url: String,// 页面链接
        var title: String,// 页面标题
        var thumb: String) : Serializable// 缩略图

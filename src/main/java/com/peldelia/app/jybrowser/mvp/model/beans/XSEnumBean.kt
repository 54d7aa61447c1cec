/*
 * Groups two enums that classify user input (none, keywords or a URL) and content type (other,
 * news or video).
 */
package com.peldelia.app.jybrowser.mvp.model.beans

class XSEnumBean {
    enum class InputModel {

        /** 没有输入关键词或者输入url，搜索类型为其他 */
        DEFAULT_MODEL,

        /** 输入搜索关键词 */
        KEY_WORDS_MODEL,

        /** 输入跳转Url模式 */
        WEB_URL_MODEL,
    }

    enum class ContentType {

        /** 其他模式 */
        DEFAULT_MODEL,

        /** 新闻模式 */
        NEWS_MODEL,

        /** 视频模式 */
        VIDEO_MODEL,
    }
}

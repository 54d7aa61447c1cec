/*
 * Names the shared-preference keys. Each constant's string equals its own name, so the stored key
 * matches the symbol used in code.
 */
package com.peldelia.app.jybrowser.constants

object PreferenceConstant {

    const val AD_HOST_RULE = "AD_HOST_RULE"

    const val APP_SCHEMA_DATA = "APP_SCHEMA_DATA"

    /**
     * 是否开启隐私模式
     */
    const val IS_OPEN_NO_TRACE = "IS_OPEN_NO_TRACE"

    /**
     *  频道配置 CHANNEL_CONFIG
     */
    const val CHANNEL_CONFIG = "CHANNEL_CONFIG"
}

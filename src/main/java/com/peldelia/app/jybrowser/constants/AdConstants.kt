/*
 * Identifiers for two ad networks: app ids for each, plus one GDT splash position and a list of
 * three Baidu ones.
 */
package com.peldelia.app.jybrowser.constants

object AdConstants {
    val BAIDU_KP_POS_IDS = listOf("YOUR_BAIDU_KP_POS_ID_1", "YOUR_BAIDU_KP_POS_ID_2", "YOUR_BAIDU_KP_POS_ID_3")
    const val GDT_APP_ID = "YOUR_GDT_APP_ID"
    const val GDT_KP_POS_ID = "YOUR_GDT_KP_POS_ID"

    const val BAIDU_APP_ID = "YOUR_BAIDU_APP_ID"
}

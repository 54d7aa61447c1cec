/*
 * Shared channel tables for news and video feeds, plus one integer code. The Baidu news list pairs
 * each label with a CpuChannel value. The video map pairs labels with plain numbers.
 */
package com.peldelia.app.jybrowser.constants

import com.peldelia.app.jybrowser.baidu.CpuChannel
import com.peldelia.app.jybrowser.baidu.SpinnerItem

object Constants {
    /**
     * Being const, the value is inlined at each use. Every caller that compares it against a
     * returned code must keep using this same constant.
     */
    const val IMAGE_REQUEST_CODE = 100

    /**
     * A one-entry array whose only label is also the first entry of the Baidu list below.
     */
    val WHALE_FISH_CHANNELS_LISTS = arrayOf("推荐")
    /**
     * Declared as List but built with arrayListOf, so callers get a read-only view of 24 items.
     * Their order, with the recommend channel first, is the order written here.
     */
    val BAIDU_CHANNELS_LISTS: List<SpinnerItem> = arrayListOf(
        SpinnerItem("推荐", CpuChannel.CHANNEL_RECOMMEND),
        SpinnerItem("热讯", CpuChannel.CHANNEL_HOTNEWS),
        SpinnerItem("本地", CpuChannel.CHANNEL_LOCAL),
        SpinnerItem("视频", CpuChannel.CHANNEL_VIDEO),
        SpinnerItem("看点", CpuChannel.CHANNEL_KANDIAN),
        SpinnerItem("热点", CpuChannel.CHANNEL_HOTSPOT),
        SpinnerItem("娱乐", CpuChannel.CHANNEL_ENTERTAINMENT),
        SpinnerItem("体育", CpuChannel.CHANNEL_SPORT),
        SpinnerItem("图集", CpuChannel.CHANNEL_PICTURE),
        SpinnerItem("健康", CpuChannel.CHANNEL_HEALTH),
        SpinnerItem("军事", CpuChannel.CHANNEL_MILITARY),
        SpinnerItem("母婴", CpuChannel.CHANNEL_MOTHER),
        SpinnerItem("生活", CpuChannel.CHANNEL_LIFE),
        SpinnerItem("游戏", CpuChannel.CHANNEL_GAME),
        SpinnerItem("科技", CpuChannel.CHANNEL_KEJI),
        SpinnerItem("搞笑", CpuChannel.CHANNEL_FUNNY),
        SpinnerItem("时尚", CpuChannel.CHANNEL_FASHION),
        SpinnerItem("女人", CpuChannel.CHANNEL_WOMAN),
        SpinnerItem("动漫", CpuChannel.CHANNEL_DONGMAN),
        SpinnerItem("文化", CpuChannel.CHANNEL_WENHUA),
        SpinnerItem("手机", CpuChannel.CHANNEL_MOBILE),
        SpinnerItem("财经", CpuChannel.CHANNEL_FINANCE),
        SpinnerItem("汽车", CpuChannel.CHANNEL_AUTOMOTIVE),
        SpinnerItem("房产", CpuChannel.CHANNEL_HOUSE)
    )

    /**
     * HashMap keeps no insertion order, so code that iterates this map must not rely on the order
     * written here. A lookup by an unknown label returns null.
     */
    val BAIDU_VIDEO_CHANNELS_LISTS: Map<String, Int> = hashMapOf(
        "萌萌哒" to 1065,
        "小品" to 1062,
        "音乐" to 1058,
        "搞笑" to 1059,
        "影视" to 1060,
        "游戏" to 1067,
        "生活" to 1066,
        "观天下" to 1064,
        "娱乐" to 1061,
        "社会" to 1063,
    )
}

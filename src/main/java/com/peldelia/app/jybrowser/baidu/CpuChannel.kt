/*
 * Enumerates 24 content channels, each paired with a fixed integer code.
 */
package com.peldelia.app.jybrowser.baidu

/**
 * All 24 codes are distinct, but they do not follow declaration order, so finding a constant by
 * number means comparing value, not ordinal.
 */
enum class CpuChannel(val value: Int) {
    CHANNEL_RECOMMEND(1022),
    CHANNEL_VIDEO(1057),
    CHANNEL_ENTERTAINMENT(1001),
    CHANNEL_HOTNEWS(1081),
    CHANNEL_HEALTH(1043),
    CHANNEL_MILITARY(1012),
    CHANNEL_MOTHER(1042),
    CHANNEL_LIFE(1035),
    CHANNEL_GAME(1040),
    CHANNEL_AUTOMOTIVE(1007),
    CHANNEL_FINANCE(1006),
    CHANNEL_KEJI(1013),
    CHANNEL_HOTSPOT(1021),
    CHANNEL_PICTURE(1068),
    CHANNEL_FUNNY(1025),
    CHANNEL_SPORT(1002),
    CHANNEL_MOBILE(1005),
    CHANNEL_FASHION(1009),
    CHANNEL_WOMAN(1034),
    CHANNEL_LOCAL(1080),
    CHANNEL_KANDIAN(1047),
    CHANNEL_DONGMAN(1055),
    CHANNEL_WENHUA(1036),
    CHANNEL_HOUSE(1008)
}

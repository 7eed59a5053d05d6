package com.renrovo.divaandroidlib.services

/**
 * How a stream plays: on demand, live at the live edge, or live behind it. advType is matched
 * against the ad template's Target key ("*" matches any).
 */
enum class StreamingType(val advType: String) {
    ON_DEMAND("vod"),
    LIVE_SYNC("live"),
    LIVE_ASYNC("live")
}

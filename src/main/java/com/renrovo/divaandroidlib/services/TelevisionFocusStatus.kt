package com.renrovo.divaandroidlib.services

/** Which view holds the focus on a TV. */
enum class TelevisionFocusStatus {
    NONE,
    ERROR_VIEW,
    RECOMMENDATION_VIEW,
    SETTINGS_VIEW
}

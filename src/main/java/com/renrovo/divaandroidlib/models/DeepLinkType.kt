package com.renrovo.divaandroidlib.models

/** A deep link is a time span from the start (RELATIVE) or a UTC time (ABSOLUTE). */
enum class DeepLinkType {
    RELATIVE,
    ABSOLUTE
}

package com.renrovo.divaandroidlib.models

/** State of a camera on the pitch view; value is the suffix of its image key. */
enum class PitchViewState(val value: String) {
    selected("selected"),
    active("active"),
    inactive("inactive")
}

package com.renrovo.divaandroidlib.models.settings

/** Settings section "entitlementCheck". heatBeatInterval is in ms (0 turns the heartbeat off). */
class SettingsEntitlementCheckModel {
    var processingUrlCallPath: String? = null
    var other: String? = null
    var secretTxt: String = ""
    var heatBeatInterval: Long = 300000L
    var heartBeatCallPath: String? = null
    var failOnNetworkError: Boolean = true
}

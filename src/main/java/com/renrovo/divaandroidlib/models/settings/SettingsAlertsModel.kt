package com.renrovo.divaandroidlib.models.settings

/** Settings section "alerts": feed path and timings in ms. A blank path turns alerts off. */
data class SettingsAlertsModel(
        val alertsPath: String = "",
        val pollingInterval: Long = 0L,
        val delayTime: Long = 0L,
        val displayTime: Long = 3000L
)

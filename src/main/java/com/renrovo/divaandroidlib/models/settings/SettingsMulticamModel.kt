/*
 * Holds multicam settings; only the configuration field URL has a default.
 */
package com.renrovo.divaandroidlib.models.settings

data class SettingsMulticamModel(
        val videoListUrl: String,
        val enable360Cameras: Boolean,
        val isVREnabledFor360video: Boolean,
        val configurationFieldURL: String = ""
)

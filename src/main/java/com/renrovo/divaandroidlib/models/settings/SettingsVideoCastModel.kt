/*
 * Holds cast settings; @JvmOverloads lets Java callers omit trailing defaulted arguments, such as
 * the four default video source tags.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsVideoCastModel @JvmOverloads constructor(
        val isAirplayEnabled: Boolean = true,
        val castBackground: String = "",
        val chromecastAppID: String = "",
        val videoSourceTags: List<String> = listOf("Chromecast", "HLS", "HLS-V3", "MP4"),
        val useCredentials: Boolean = true
)

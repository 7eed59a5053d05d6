package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.services.SettingsService

/**
 * Bitrate limits for the player, in kbps. Values given by the app win; merge() fills the ones left
 * null from the settings' video section.
 */
data class BitratePreferences(
        var maxBitrateKbps: Int?,
        var minBitrateKbps: Int?,
        var startingBitrateKbps: Int?,
        var useLastBitrateUsedAsStartingBitrate: Boolean?,
        val maxWidth: Int? = null,
        val dataSaverMode: Boolean = false
) {
    /** Fills the null values from the settings, in place, and returns this. */
    fun merge(settingsService: SettingsService): BitratePreferences {
        val video = settingsService.settingData?.video ?: return this
        if (maxBitrateKbps == null) maxBitrateKbps = video.maxBitrateKbps
        if (minBitrateKbps == null) minBitrateKbps = video.minBitrateKbps
        if (startingBitrateKbps == null) startingBitrateKbps = video.startingBitrateKbps
        if (useLastBitrateUsedAsStartingBitrate == null) useLastBitrateUsedAsStartingBitrate = video.useLastBitrateUsedAsStartingBitrate
        return this
    }

    companion object {
        /** Preferences with every value taken from the settings (all null without settings). */
        @JvmStatic
        fun fromSettings(settingsService: SettingsService): BitratePreferences =
                BitratePreferences(null, null, null, null).merge(settingsService)
    }
}

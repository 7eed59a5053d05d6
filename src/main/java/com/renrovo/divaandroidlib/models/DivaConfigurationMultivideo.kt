package com.renrovo.divaandroidlib.models

import android.content.Context
import com.renrovo.divaandroidlib.API.DivaListener
import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.ui.EmbedMode

/**
 * Parameters of the multivideo (quad) view: the shared player settings and the ids of the videos
 * shown side by side.
 */
data class DivaConfigurationMultivideo(
        val context: Context,
        val settingsUrl: String,
        val videoIds: List<String>,
        val entitlementUser: String?,
        val sharedKey: String?,
        val settingsError: String,
        val networkError: String,
        val params: HashMap<String, String>?,
        val bitratePreferences: BitratePreferences?,
        var divaListener: DivaListener?
) {
    /** The configuration of one embedded player of the view; null for an empty id. */
    fun toDivaConfiguration(videoId: String, bitratePreferences: BitratePreferences): DivaConfiguration? {
        if (videoId.isEmpty()) return null
        return DivaConfiguration(context, EmbedMode.EMBEDDED, settingsUrl, videoId, entitlementUser, sharedKey,
                settingsError, networkError, params, bitratePreferences = bitratePreferences, divaListener = divaListener)
    }
}

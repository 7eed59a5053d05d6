/*
 * Bundles the library's startup inputs into one data class: the Android context, embed mode,
 * settings URL and video id, optional entitlement user and shared key, two error strings, extra
 * params, deep-link, track and bitrate preferences, HDR, ad-tag and highlights options.
 */
package com.renrovo.divaandroidlib.models

import android.content.Context
import com.renrovo.divaandroidlib.API.DivaListener
import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.ui.EmbedMode
import com.renrovo.divaandroidlib.ui.HighlightsMode

/**
 * Only divaListener is var, so it can be reassigned after construction; parameters with defaults,
 * such as deepLinkType RELATIVE or empty track names, may be omitted, while nullable ones without
 * defaults still need an explicit value.
 */
data class DivaConfiguration(
    val context: Context,
    val embedMode: EmbedMode,
    val settingsUrl: String,
    val videoId: String,
    val entitlementUser: String?,
    val sharedKey: String?,
    val settingsError: String,
    val networkError: String,
    val params: HashMap<String, String>?,
    val deepLinkType: DeepLinkType = DeepLinkType.RELATIVE,
    val deepLinkValue: String? = null,
    val preferredAudioTrackName : String = "",
    val preferredCCTrackName : String = "",
    val bitratePreferences: BitratePreferences?,
    val hdrMode: Boolean = false,
    val daiImaAdTagParameters: Map<String, String> = mapOf(),
    val highlightsMode: HighlightsMode = HighlightsMode.NONE,
    var divaListener: DivaListener?
)

package com.renrovo.divaandroidlib.models.settings

/** Settings section "dataoverlays". */
data class SettingsDataOverlayModel(
        val dataFolderUrl: String,
        val renderingFolderUrl: String,
        val defaultTrack: String,
        val contextualOverlayEnabled: Boolean
)

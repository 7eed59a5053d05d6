/*
 * Holds the melmetix client id, empty when none is configured.
 */
package com.renrovo.divaandroidlib.models.settings

data class SettingsMelmetixModel (
    val clientId: String = ""
)

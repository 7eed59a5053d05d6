/*
 * Holds a message word tag plus excluded sharing-app lists, empty by default.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsSocialSharingModel(
    val messageWordTag: String = "",
    val excludedSharingApp: List<String> = emptyList(),
    val excludedNativeSharingApp: List<String> = emptyList()
)

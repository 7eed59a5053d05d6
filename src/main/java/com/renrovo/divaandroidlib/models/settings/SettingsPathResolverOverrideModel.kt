/*
 * Holds name and value override pairs, defaulting to empty.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsPathResolverOverrideModel(val items: List<ItemModel> = emptyList()) {

    data class ItemModel(val name: String = "", val value: String = "")
}

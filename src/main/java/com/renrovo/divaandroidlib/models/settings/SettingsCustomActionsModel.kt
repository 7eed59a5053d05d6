/*
 * items starts as an empty mutable list filled afterwards; every item field may stay null.
 */
package com.renrovo.divaandroidlib.models.settings

/** Settings section "customActions": the action buttons. */
class SettingsCustomActionsModel {
    class ItemModel {
        var id: String? = null
        var icon: String? = null
        var analyticsTag: String? = null
    }

    val items: MutableList<ItemModel> = mutableListOf()
}

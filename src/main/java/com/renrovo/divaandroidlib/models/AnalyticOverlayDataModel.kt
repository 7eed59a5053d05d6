/*
 * Mutable overlay analytics record; each property has a default, so instances can be created bare
 * and filled field by field.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.MenuItemType

data class AnalyticOverlayDataModel(
        var overlay_id: String = "",
        var overlay_template: String = "",
        var overlay_mode: String = "",
        var overlay_type: MenuItemType? = null,
        var time_spent: Int = System.currentTimeMillis().toInt()
)

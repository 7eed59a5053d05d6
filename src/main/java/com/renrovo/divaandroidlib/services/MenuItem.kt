/*
 * Describes one menu entry with its kind, optional link, polling interval and video list; equality
 * goes by id alone.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel

data class MenuItem(
        val id: String,
        val title: String,
        val analyticsTag: String,
        val type: MenuItemType,
        val navigationLink: String = "",
        val pollingInterval: Long = 0L,
        val videoList: SettingsVideoListModel.ItemModel? = null
) {
    /**
     * Case-insensitive, so ids "Live" and "live" match even with different titles.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? MenuItem)?.let {
            id.equals(it.id, true)
        } ?: false
    }
}

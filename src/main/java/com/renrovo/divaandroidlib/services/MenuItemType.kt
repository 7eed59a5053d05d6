/*
 * Lists the five kinds of entry a MenuItem can carry.
 */
package com.renrovo.divaandroidlib.services

enum class MenuItemType {
    CUSTOM_OVERLAY,
    DATA_OVERLAY,
    MULTISTREAM,
    COMMENTARY_OVERLAY,
    VIDEO_LIST
}

/*
 * Describes one item with its tracking id, editable title, navigation link and mode.
 */
package com.renrovo.divaandroidlib.services.PushEngine

data class HARItem(val id: String,
                   val trackingId: String,
                   var title: String,
                   val navigationLink: String,
                   val mode: HARItemMode)

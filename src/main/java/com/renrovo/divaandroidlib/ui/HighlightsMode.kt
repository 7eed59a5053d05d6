/*
 * Converts highlight filter modes between stored names, list positions and short labels, falling
 * back to NONE for unknown names.
 */
package com.renrovo.divaandroidlib.ui

enum class HighlightsMode(val value: String) {
    NONE ("none"),
    SHORT_FILTER ("short_filter"),
    MEDIUM_FILTER ("medium_filter"),
    LONG_FILTER ("long_filter"),
    LIVE_FILTER ("live_filter");

    companion object {
        @JvmStatic
        fun getPosition(string:String) : Int {
            val mode = try {
                HighlightsMode.valueOf(string.uppercase())
            } catch(e:Exception) {
                null
            } ?: NONE

            return when(mode){
                NONE -> 0
                SHORT_FILTER -> 1
                MEDIUM_FILTER -> 2
                LONG_FILTER -> 3
                LIVE_FILTER -> 4
            }
        }

        @JvmStatic
        fun getString(mode: HighlightsMode) = when (mode){
            NONE -> "none"
            SHORT_FILTER -> "short"
            MEDIUM_FILTER -> "medium"
            LONG_FILTER -> "long"
            LIVE_FILTER -> "live"
        }

        @JvmStatic
        fun fromString(string:String) : HighlightsMode
            = try {
                HighlightsMode.valueOf(string.uppercase())
            } catch(e:IllegalArgumentException) {
                NONE
            }
    }

}

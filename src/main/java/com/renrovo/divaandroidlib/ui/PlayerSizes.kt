/*
 * Lists the player's size modes and sorts them into embedded and fullscreen groups, where
 * EMBEDDED_FULLSCREEN counts as both.
 */
package com.renrovo.divaandroidlib.ui

enum class PlayerSizes {
    UNINITIALIZED, FULLSCREEN, EMBEDDED_FULLSCREEN, EMBEDDED_WINDOWED, EMBEDDED_MULTIVIDEO;

    /**
     * EMBEDDED_MULTIVIDEO maps to FULLSCREEN here, even though isEmbedded() returns true for it.
     */
    val embedMode: EmbedMode
        get() = if(listOf(EMBEDDED_FULLSCREEN, EMBEDDED_WINDOWED).contains(this)) EmbedMode.EMBEDDED else EmbedMode.FULLSCREEN

    fun isEmbedded(): Boolean {
        return listOf(EMBEDDED_FULLSCREEN, EMBEDDED_WINDOWED, EMBEDDED_MULTIVIDEO).contains(this)
    }

    fun isFullscreen(): Boolean {
        return listOf(EMBEDDED_FULLSCREEN, FULLSCREEN).contains(this)
    }
}

package com.renrovo.divaandroidlib.ui

/** How the host shows the player: inside its own layout, or on its own over the whole screen. */
enum class EmbedMode {
    EMBEDDED,
    FULLSCREEN
}

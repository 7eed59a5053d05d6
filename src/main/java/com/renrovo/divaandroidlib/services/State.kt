package com.renrovo.divaandroidlib.services

/** Player state. NULL means nothing is loaded. */
enum class State {
    NULL,
    BUFFERING,
    PLAYING,
    PAUSED,
    STOPPED
}

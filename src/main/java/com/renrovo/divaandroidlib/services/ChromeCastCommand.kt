package com.renrovo.divaandroidlib.services

/** Actions sent to the cast receiver; value is the "action" field of the message. */
enum class ChromeCastCommand(val value: String) {
    load("load"),
    play("play"),
    pause("pause"),
    seek("seek"),
    audio("audio"),
    cc("cc"),
    close("close")
}

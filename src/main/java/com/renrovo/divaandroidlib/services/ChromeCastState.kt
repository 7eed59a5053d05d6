package com.renrovo.divaandroidlib.services

/** Player states reported by the cast receiver ("playerState"). */
enum class ChromeCastState(val value: String) {
    buffering("buffering"),
    playing("playing"),
    paused("paused"),
    seeking("seeking"),
    ended("ended"),
    error("error")
}

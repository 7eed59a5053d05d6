package com.renrovo.divaandroidlib.services

/** Stream kind sent to the cast receiver ("type" of the load command). */
enum class ChromecastVideoMode(val value: String) {
    vod("vod"),
    live("live"),
    live24x7("live24x7")
}

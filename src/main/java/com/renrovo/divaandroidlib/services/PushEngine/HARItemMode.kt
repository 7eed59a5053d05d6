package com.renrovo.divaandroidlib.services.PushEngine

/** A HAR overlay item shows in the menu (DEFAULT) or in context (CONTEXTUAL). */
enum class HARItemMode {
    DEFAULT,
    CONTEXTUAL
}

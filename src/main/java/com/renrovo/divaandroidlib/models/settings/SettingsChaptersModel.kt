package com.renrovo.divaandroidlib.models.settings

/** Settings section "chapters"; its presence turns chapters on. */
data class SettingsChaptersModel(val type: ChaptersType, val display: ChaptersDisplay)

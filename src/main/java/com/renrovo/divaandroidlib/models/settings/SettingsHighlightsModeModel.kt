package com.renrovo.divaandroidlib.models.settings

/** Settings section "highlightsMode": the play-by-play types of each filter ("*" means all). */
class SettingsHighlightsModeModel {
    var shortFilter: Array<String>? = null
    var mediumFilter: Array<String>? = null
    var longFilter: Array<String>? = null
    var liveFilter: Array<String>? = null
}

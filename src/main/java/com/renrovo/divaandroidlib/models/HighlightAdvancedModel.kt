package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay

/** A highlight item with its absolute start and end times (ms). */
data class HighlightAdvancedModel(
        val playByPlay: PlayByPlay,
        val startTimeAbsolute: Long,
        var endTimeAbsolute: Long
)

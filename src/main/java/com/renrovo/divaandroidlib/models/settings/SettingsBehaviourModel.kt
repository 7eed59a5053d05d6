package com.renrovo.divaandroidlib.models.settings

import com.renrovo.divaandroidlib.utils.TimeSpan

/** Settings section "behaviour". */
data class SettingsBehaviourModel(
        val kindWithData: List<String>?,
        val spoilerMode: SpoilerMode,
        val seekBackInterval: TimeSpan,
        val layoutType: LayoutType,
        val externalStreamingEnabling: Boolean,
        val isCommentaryEnabled: Boolean,
        val isMiddleTimelineEventsLineEnabled: Boolean,
        val isCommentaryTrimmedWithChapterContent: Boolean,
        val isTimelineEventsContainerVisibleWithCommentaryOpen: Boolean,
        val isCommentaryNotificationEnabled: Boolean,
        val isAlternateCommentaryEnabled: Boolean,
        val isScoreEnabled: Boolean,
        val timelineMode: TimelineMode
)

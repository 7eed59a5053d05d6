/*
 * Turns a behaviour node's parameter children into a SettingsBehaviourModel. Each setting starts
 * at a hard-coded default held in a local, each present parameter overwrites its local, and the
 * locals are then passed to the model constructor. A null node returns the defaults. Enum
 * parameters are matched case-insensitively, and unknown text falls back to the default rather
 * than failing.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.models.settings.LayoutType
import com.renrovo.divaandroidlib.models.settings.SettingsBehaviourModel
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.TimeSpan
import org.w3c.dom.Node

class SettingsBehaviourParser(
        private val stringResolverService: StringResolverService,
        private val node: Node?): Parser<SettingsBehaviourModel> {
    override fun parse(): SettingsBehaviourModel {
        // "*" is the kind list used when no kindWithData parameter is given.
        var kindWithData = listOf("*")
        var spoiler= SpoilerMode.NOT_SPOILED
        var seek= TimeSpan.parse("10", false)
        var layout= LayoutType.DIVA
        var timeline=TimelineMode.ENHANCED
        var extLive = false
        var enabledcomm=true
        var middleTimelineEvents =false
        var trimmedTimeline=false
        var isvisibletimelien=true
        var analyticsCommentary=true
        var alertCommentary=true
        var alteranteavilable=true
        var score=true

        if (node!=null) {
            val parameters=ParserUtils.findIgnoreCaseAll(node, "parameter")

            ParserUtils.getParamValue("kindWithData",parameters).let {
                // The value is split on commas and each entry trimmed, so "a, b ,c" gives [a, b,
                // c]; an empty entry such as the one in "a,,b" stays in the list as "".
                if (!Commons.Strings.isNullOrEmpty(it)) kindWithData = it!!.split(",").map { s -> s.trim() }
            }
            ParserUtils.getParamValue("spoilerMode",parameters).let {
                // Upper-casing lets "highlights", "Highlights" and "HIGHLIGHTS" all map to
                // HIGHLIGHTS.
                if (!Commons.Strings.isNullOrEmpty(it)) spoiler = when(it!!.toUpperCase()) {
                    "HIGHLIGHTS"-> SpoilerMode.HIGHLIGHTS
                    "NOTSPOILED"-> SpoilerMode.NOT_SPOILED
                    "CHAPTERNOTSPOILED"-> SpoilerMode.CHAPTER_NOT_SPOILED
                    else-> SpoilerMode.NOT_SPOILED
                }
            }
            // An empty or missing value keeps the default built from "10" above.
            ParserUtils.getParamValue("seekInterval",parameters).let {
                if (!Commons.Strings.isNullOrEmpty(it))
                    seek = TimeSpan.parse(it!!, false)
            }
            ParserUtils.getParamValue("layoutType",parameters).let {
                if (!Commons.Strings.isNullOrEmpty(it))
                    layout = when (it!!.toUpperCase()){
                        "DIVA" -> LayoutType.DIVA
                        "EMBEDDED" -> LayoutType.EMBEDDED
                        else -> LayoutType.DIVA
                    }
            }
            ParserUtils.getParamValue("timelineMode",parameters).let {
                if (!Commons.Strings.isNullOrEmpty(it))
                timeline = when (it!!.toUpperCase()){
                    "ENHANCED" -> TimelineMode.ENHANCED
                    "ALTERNATE" -> TimelineMode.ALTERNATE
                    else -> TimelineMode.ENHANCED
                }
            }
            // These are opt-in flags: only "true", in any case, sets them, and a missing parameter
            // compares as null and gives false.
            extLive = (ParserUtils.getParamValue("externalStreamingEnabling", parameters)).equals("true",true)
            // These are opt-out flags: each stays true unless its value is "false" in any case, so
            // a missing or unrecognised value leaves it on.
            enabledcomm = !(ParserUtils.getParamValue("isCommentaryEnabled", parameters)).equals("false",true)
            middleTimelineEvents = (ParserUtils.getParamValue("isMiddleTimelineEventsLineEnabled",parameters)).equals("true",true)
            trimmedTimeline = (ParserUtils.getParamValue("isCommentaryTrimmedWithChapterContent",parameters)).equals("true",true)
            isvisibletimelien = !(ParserUtils.getParamValue("isTimelineEventsContainerVisibleWithCommentaryOpen",parameters)).equals("false",true)
            analyticsCommentary = !(ParserUtils.getParamValue("isCommentaryNotificationEnabled",parameters)).equals("false",true)
            alteranteavilable = !(ParserUtils.getParamValue("isAlternateCommentaryEnabled",parameters)).equals("false",true)
            score = !(ParserUtils.getParamValue("isScoreEnabled",parameters)).equals("false",true)

        }

        // Arguments are positional, so this order must match the model constructor; timeline goes
        // last even though it is parsed earlier.
        return SettingsBehaviourModel(kindWithData,
                spoiler,
                seek,
                layout,
                extLive,
                enabledcomm,
                middleTimelineEvents,
                trimmedTimeline,
                isvisibletimelien,
                analyticsCommentary,
                alteranteavilable,
                score,
                timeline)
    }
}

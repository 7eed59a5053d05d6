/*
 * Models a chapter as a time range whose end is always computed as timeCodeIn plus duration. The
 * play-event constructor fills fields only for a chapter body with a non-blank title; otherwise
 * all stay at their defaults, including Date(0) for both ends.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyChp
import java.util.Date

class ChapterModel {
    var timeCodeIn : Date = Date(0)
    var timeCodeOut : Date = Date(0)
    var title: String = ""
    var id: String = ""
    var duration: Long = 0
    var isLive: Boolean = false
    var relativeTimeCodeIn : Long = 0

    constructor(play: PlayByPlay?, timeCodeIn: Date, duration: Long, isLive: Boolean = false, relativeTimeCodeIn: Long){
        // A null play, a null body or a non-chapter body all give a null title.
        val title = play?.body.let { (it as? PlayByPlayBodyChp)?.title }
        // only chapters with a non-blank title are taken; the title itself is kept untrimmed
        if (title != null && title.trim().isNotEmpty()) {
            this.id = if (play?.id != null) play.id else ""
            this.title = title
            this.timeCodeIn = timeCodeIn
            this.duration = duration
            this.isLive = isLive
            this.timeCodeOut = Date(timeCodeIn.time + duration)
            this.relativeTimeCodeIn = relativeTimeCodeIn
        }
    }

    constructor(id: String, title: String, timeCodeIn: Date, duration: Long, isLive: Boolean = false, relativeTimeCodeIn: Long) {
        this.id = id
        this.timeCodeIn = timeCodeIn
        this.duration = duration
        this.title = title
        this.isLive = isLive
        this.timeCodeOut = Date(timeCodeIn.time + duration)
        this.relativeTimeCodeIn = relativeTimeCodeIn
    }

    fun contains(date: Date): Boolean {
        // Both ends are inclusive: in at 1000 ms with duration 500 covers 1000 through 1500.
        return (date.time >= this.timeCodeIn.time) && (date.time <= this.timeCodeOut.time)
    }

    /**
     * Keeps duration, so the end moves with the new start; relativeTimeCodeIn is not shifted.
     */
    fun with(timeCode: Date): ChapterModel {
        return ChapterModel(this.id, this.title, timeCode, duration, isLive, relativeTimeCodeIn)
    }
}

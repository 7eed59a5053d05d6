/*
 * Turns timestamp strings into millisecond counts, optionally signed. Clock formats are tried in
 * turn and then a plain count of seconds. Each try runs inside maybe, so a parse error falls
 * through to the next try, and null comes back when none fits.
 */
package com.renrovo.divaandroidlib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeSpan2 {
    val hhmmssSSS = SimpleDateFormat("HH:mm:ss.SSS", Locale.ITALY)
    val hhmmss = SimpleDateFormat("HH:mm:ss", Locale.ITALY)
    val mmss = SimpleDateFormat("mm:ss", Locale.ITALY)

    /**
     * Non-lenient, so 01:75 fails instead of rolling over. GMT, so a parsed clock time's epoch
     * millis equal its length: 00:01:30 gives 90000.
     */
    init {
        listOf(hhmmssSSS, hhmmss, mmss).forEach {
            it.isLenient = false
            it.timeZone = TimeZone.getTimeZone("GMT")
        }
    }

    private fun parse(timestamp: String?): Date? {
        if (timestamp.isNullOrEmpty())
            return null
        // Without a fractional part: clock formats first, then plain seconds
        if (!("." in timestamp!!))
            return maybe { hhmmss.parse(timestamp) }
                    ?: maybe { mmss.parse(timestamp) }
                    ?: maybe { Date(1000 * timestamp.toLong()) }
        // Examples: 01:30 fails HH:mm:ss and gives 90000 via mm:ss, and 1.5 fails the clock format
        // and gives 1500 as fractional seconds.
        return maybe { hhmmssSSS.parse(timestamp) }
                        ?: maybe { Date((1000 * timestamp.toDouble()).toLong()) }
    }

    fun <T> maybe(fn: () -> T): T? {
        return try { fn() } catch(ignored: Exception) { null }
    }

    fun parseMillis(timestamp: String?, signed: Boolean = false, minLength: Int = 3): Long? {
        if (timestamp != null && timestamp.length >= minLength) {
            if (signed) {
                // With signed set, the first character is always dropped before parsing, and only
                // '-' makes the result negative, so -00:10 gives -10000.
                val sign = if (timestamp[0] == '-') -1 else 1
                return parse(timestamp.substring(1))?.run({ sign * time })
            }
            return parse(timestamp)?.run({ time })
        }
        return null
    }

    /** The same with the defaults, as an extension for use inside with(TimeSpan2). */
    fun String?.parseMillis(): Long? = this@TimeSpan2.parseMillis(this)
}

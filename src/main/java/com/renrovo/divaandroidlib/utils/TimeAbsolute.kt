/*
 * Turns timestamps into Date from two formats, a compact 17-digit GMT form down to milliseconds
 * and ISO-8601 read through Joda-Time. Either way a failure falls back to a default supplied by
 * the caller.
 */
package com.renrovo.divaandroidlib.utils

import org.joda.time.DateTime
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object TimeAbsolute {
    val formatter: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS")
    init {
        // The compact form is read as GMT, whatever the device's time zone.
        formatter.timeZone = TimeZone.getTimeZone("GMT")
    }

    @JvmStatic
    fun parse(value: String?, defaultValue: Date? = null): Date? {
        return try {
            // null gives defaultValue, the literal "0" gives the epoch, and a ParseException
            // prints its trace and returns defaultValue.
            if (value == null) defaultValue
            else if (value == "0") {
                Date(0L)
            }
            else {
                formatter.parse(value)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            defaultValue
        }
    }

    @JvmStatic
    fun parseUTCString(utcString: String, defMillisecs: Date?): Date? {
        return try {
            // A missing trailing Z is appended so the string is read as UTC. An empty string makes
            // last() throw, and the catch returns defMillisecs.
            val parseString = if (utcString.last() != 'Z') "${utcString}Z" else utcString
            DateTime.parse(parseString).toDate()
        } catch (ignored: Exception) {
            defMillisecs
        }
    }
}

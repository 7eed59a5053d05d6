/*
 * Formats a millisecond offset as a clock string: mm:ss under one hour, h:mm:ss from one to nine
 * hours, and hh:mm:ss from ten hours up.
 */
package com.renrovo.divaandroidlib.utils

import com.renrovo.divaandroidlib.Commons
import java.util.Calendar
import java.util.Locale

class DivaStrings {

    companion object {
        fun toTime(offset: Long): String {
            val absoluteTime = Commons.Dates.getCalendar(offset)
            // The hour is taken by dividing the offset directly, so 5,400,000 ms gives 1. Minutes
            // and seconds come from the calendar.
            val hour = (offset / 3600000).toInt()
            val minute = absoluteTime.get(Calendar.MINUTE)
            val second = absoluteTime.get(Calendar.SECOND)

            return if (hour == 0) {
                String.format(Locale.ITALY, "%1$02d:%2$02d", minute, second)
            }
            else {
                String.format(Locale.ITALY, if (hour > 9) "%1\$02d:%2\$02d:%3\$02d" else "%1\$d:%2\$02d:%3\$02d", hour, minute, second)
            }
        }
    }

}

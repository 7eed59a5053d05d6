/*
 * Reformats a timestamp string such as "2020-03-05T18:30:00" into a day, month abbreviation and
 * year form like "05 Mar 2020". Empty or unparsable input gives an empty string.
 */
package com.renrovo.juventus.jtv.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DateUtils {

    public static String convertDate(String dateString) {
        if (StringUtils.isEmpty(dateString)) {
            return "";
        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat desiredFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            Date date = format.parse(dateString);
            String dateStringDesiredFormat = desiredFormat.format(date);
            int index = dateStringDesiredFormat.indexOf(" ");
            String day = dateStringDesiredFormat.substring(0, index);
            // Only the month's first letter is taken and uppercased, so "05 mar 2020" becomes "05
            // Mar 2020"; the rest of the month and the year follow unchanged.
            String monthAcronym = dateStringDesiredFormat.substring(index + 1, index + 2);
            monthAcronym = monthAcronym.toUpperCase();
            String rest = dateStringDesiredFormat.substring(index + 2);
            return day + " " + monthAcronym + rest;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}

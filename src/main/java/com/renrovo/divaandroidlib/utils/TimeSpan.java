/*
 * Holds a signed duration as hours, minutes, seconds and milliseconds with a separate sign. Text
 * goes through parse, which reads plain digits as whole seconds and otherwise tries a fixed list
 * of date patterns through parseFromString; the numeric factories convert their unit to
 * milliseconds. Each non-failing path ends in the private parse(long), which splits a millisecond
 * count into the fields, except that a zero count or blank text gives the shared EMPTY instance.
 */
package com.renrovo.divaandroidlib.utils;

import android.text.TextUtils;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.exceptions.ParsingException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * This is an immutable class that represents a signed duration
 * in resolution into the millisec
 */
public class TimeSpan {
    /**
     * Caches one formatter per pattern string, created on first use in parseFromString and reused
     * by later calls with that pattern.
     */
    public static HashMap<String, SimpleDateFormat> formatters = new HashMap<>();

    /**
     * All fields zero and sign 1; isEmpty is true for it, and equals matches any other zero span
     * with sign 1.
     */
    public static final TimeSpan EMPTY = new TimeSpan(0, 0, 0, 0,1);

    private int milliseconds = 0;
    private int seconds = 0;
    private int minutes = 0;
    private int hours = 0;
    private int sign = 1;

    public TimeSpan(int milliseconds, int seconds, int minutes, int hours, int sign) {
        this.milliseconds = milliseconds;
        this.seconds = seconds;
        this.minutes = minutes;
        this.hours = hours;
        this.sign = sign;
    }

    /**
     * After stripping ':' and '.' the text must be digits only; with colons, the parts read from
     * the right as seconds, minutes and hours must number at most three and stay within 59, 59 and
     * 23. For "1:05:30" the reversed parts give 1 h, 5 min, 30 s and pass, "24:00:00" fails, and
     * an empty part as in "1::30" fails because parseInt throws. Text without colons passes on the
     * digit check alone.
     */
    private static boolean isValidFormat(String duration) {
        String temp = duration.replace(":", "").replace(".", "");
        boolean check = TextUtils.isDigitsOnly(temp);
        if(!check)
            return false;
        if(duration.contains("."))
            duration = duration.substring(0, duration.indexOf("."));
        if(duration.contains(":")) {
            String[] tokens = Pattern.compile(":",Pattern.LITERAL).split(duration);
            List<String> l = Arrays.asList(tokens);
            Collections.reverse(l);
            tokens = new ArrayList<String>(l).toArray(tokens);
            if(tokens.length > 3 || tokens.length <= 0)
                return false;

            try {
                int hours = tokens.length == 3 ? Integer.parseInt(tokens[2]) : 0;
                int minutes = tokens.length < 2 ? 0 : Integer.parseInt(tokens[1]);
                int seconds = tokens.length < 2 ? 0 : Integer.parseInt(tokens[0]);

                if(hours > 23 || minutes > 59 || seconds > 59)
                    throw new NumberFormatException();
            }
            catch(NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty text is refused; digits alone are whole seconds; anything else is tried against the
     * patterns in the order below, the first that parses wins, and ParsingException is thrown when
     * none does.
     */
    public static TimeSpan parse(String duration, Boolean allowSign) throws ParsingException {
        if(TextUtils.isEmpty(duration))
            throw new ParsingException("format not allowed");

        if(TextUtils.isDigitsOnly(duration)) {
            // This path skips isValidFormat, so "3600" is accepted and gives 1 h; a digit string
            // beyond the long range throws NumberFormatException rather than ParsingException.
            return parseFromSeconds(Long.parseLong(duration));
        }

        try {
            return parseFromString("HH:mm:ss.SSS", duration, allowSign);
        }
        catch (ParsingException _1) {
            try {
                return parseFromString("HH:mm:ss", duration, allowSign);
            } catch (ParsingException _2) {
                try {
                    return parseFromString("m:ss", duration, allowSign);
                } catch (ParsingException _3) {
                    try {
                        return parseFromString("mm:ss", duration, allowSign);
                    } catch (ParsingException _4) {
                        try {
                            return parseFromString("ss.S", duration, allowSign);
                        } catch (ParsingException _5) {
                            try {
                                return parseFromString("ss.SS", duration, allowSign);
                            } catch (ParsingException _6) {
                                try {
                                    return parseFromString("ss.SSS", duration, allowSign);
                                } catch (ParsingException _7) {
                                    try {
                                        return parseFromString("ss", duration, allowSign);
                                    } catch (ParsingException _8) {
                                        throw new ParsingException("format not allowed");
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Zero gives EMPTY; other values, negative included, go to milliseconds and parse(long), so
     * parseFromHours(-2) gives sign -1 and 2 h.
     */
    public static TimeSpan parseFromHours(long hours) {
        return hours == 0
                ? EMPTY
                : parse(TimeUnit.HOURS.toMillis(hours));
    }

    public static TimeSpan parseFromMillis(long millis) {
        return millis == 0
                ? EMPTY
                : parse(millis);
    }

    public static TimeSpan parseFromMinutes(long minutes) {
        return minutes == 0
                ? EMPTY
                : parse(TimeUnit.MINUTES.toMillis(minutes));
    }

    public static TimeSpan parseFromSeconds(long seconds) {
        return seconds == 0
                ? EMPTY
                : parse(TimeUnit.SECONDS.toMillis(seconds));
    }

    /**
     * With allowSign a leading '-' or '+' is stripped and the sign is applied to the parsed
     * milliseconds at the end; the rest is range-checked, its fraction padded, then parsed by the
     * cached formatter, and any parse error is wrapped in ParsingException.
     */
    public static TimeSpan parseFromString(String format, String stringValue, Boolean allowSign) throws ParsingException {
        if(Commons.Strings.isNullOrWhiteSpace(format) || Commons.Strings.isNullOrWhiteSpace(stringValue))
            return EMPTY;

        Long sign = 1L;
        if(allowSign) {
            if (stringValue.charAt(0) == '-') {
                stringValue = stringValue.substring(1);
                sign = -1l;
            } else if (stringValue.charAt(0) == '+') {
                stringValue = stringValue.substring(1);
            }
        }

        if(!isValidFormat(stringValue))
            throw new ParsingException("wrong value format");

        // The fraction is a decimal part of a second, so "1.5" gives 500 ms.
        int dot = stringValue.indexOf('.');
        // Pads or cuts the fraction to three digits so the S field reads thousandths: "12.5"
        // becomes "12.500" and "12.12345" becomes "12.123".
        if(dot >= 0)
            stringValue = (stringValue + "000").substring(0, dot + 4);

        SimpleDateFormat formatter = formatters.get(format);
        if(formatter == null) {
            formatter = new SimpleDateFormat(format, Locale.ITALY);
            // GMT makes the parsed time its plain offset from the epoch, so "00:01:30" gives 90000
            // ms with no local-zone shift.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            formatters.put(format, formatter);
        }

        long res = 0;
        try {
            res = formatter.parse(stringValue).getTime();
        } catch (Exception e) {
            throw new ParsingException(e);
        }
        
        // A zero result gives EMPTY, so "-00:00" loses its minus sign.
        return res == 0L
                ? EMPTY
                : parse(res * sign);
    }

    /**
     * Turns any exception, ParsingException or other, into null, so empty text gives null rather
     * than EMPTY.
     */
    public static TimeSpan parseSafe(String duration, Boolean allowSign) {
        try {
            return parse(duration, allowSign);
        } catch(Exception error){
            return null;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TimeSpan.class != o.getClass()) return false;

        TimeSpan timeSpan = (TimeSpan) o;

        if (milliseconds != timeSpan.milliseconds) return false;
        if (seconds != timeSpan.seconds) return false;
        if (minutes != timeSpan.minutes) return false;
        if (hours != timeSpan.hours) return false;
        return sign == timeSpan.sign;
    }

    @Override
    public int hashCode() {
        int result = milliseconds;
        result = 31 * result + seconds;
        result = 31 * result + minutes;
        result = 31 * result + hours;
        result = 31 * result + sign;
        return result;
    }

    public int getHours() {
        return hours;
    }

    public int getMilliseconds() {
        return milliseconds;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getSign() { return sign; }

    public boolean isEmpty() {
        return milliseconds == 0 && seconds == 0 && minutes == 0 && hours == 0;
    }

    /**
     * Milliseconds are signed separately and added to the signed whole seconds: sign -1 with 1 s
     * 250 ms gives -250 + -1000 = -1250.
     */
    public long toMilliseconds() {
        return sign * milliseconds + toSeconds() * 1000;
    }

    /**
     * Drops the milliseconds: 1 h 2 min 3 s 900 ms gives 3723.
     */
    public int toSeconds() {
        return sign * (seconds + minutes * 60 + hours * 60 * 60);
    }

    private static TimeSpan parse(long milliseconds) {
        // The sign is stripped first so the fields come from a non-negative value.
        int sign = 1;
        if(milliseconds < 0) {
            milliseconds = Math.abs(milliseconds);
            sign = -1;
        }
        // 3723500 ms splits into 500 ms, 3723 % 60 = 3 s, 62 % 60 = 2 min and 1 h; hours take the
        // rest without a limit.
        return new TimeSpan(
                (int) (milliseconds % 1000),
                (int) (milliseconds / 1000 % 60),
                (int) (milliseconds / 60000 % 60),
                (int) (milliseconds / 3600000),
                sign);
    }
}

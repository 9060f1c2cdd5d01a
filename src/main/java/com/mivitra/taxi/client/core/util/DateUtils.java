/*
 * Writes a Date as the server's text and turns such text into what the passenger reads. Writing
 * uses Locale.US and the device's zone. Reading parses in the given zone, or the device's, and
 * prints with the device's medium date and time formats in that same zone.
 */
package com.mivitra.taxi.client.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the server writes them ("yyyy-MM-dd HH:mm") and as the passenger reads them.
 */
public final class DateUtils {

    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm";

    private DateUtils() {
    }

    public static String formatDatePickUpTime(Date date) {
        // Locale.US keeps the digits ASCII whatever the device language; the device's default zone
        // applies.
        return new SimpleDateFormat(SERVER_FORMAT, Locale.US).format(date);
    }

    public static String formatDate(String time, Context context) {
        return formatDate(time, null, context);
    }

    /** Shows a server time of the given zone (the device's when null) in the passenger's format. */
    public static String formatDate(String time, String timezone, Context context) {
        if (time == null) {
            return "";
        }
        // A null or empty timezone means the device's zone; an id TimeZone.getTimeZone does not
        // know yields GMT.
        TimeZone zone = TextUtils.isEmpty(timezone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
        SimpleDateFormat parser = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        parser.setTimeZone(zone);
        try {
            Date date = parser.parse(time);
            java.text.DateFormat day = DateFormat.getMediumDateFormat(context);
            java.text.DateFormat hour = DateFormat.getTimeFormat(context);
            // Printing in the zone used for parsing keeps the wall-clock time the server wrote.
            day.setTimeZone(zone);
            hour.setTimeZone(zone);
            return day.format(date) + " " + hour.format(date);
        } catch (ParseException e) {
            // Text that does not match the pattern is shown as it came.
            return time;
        }
    }
}

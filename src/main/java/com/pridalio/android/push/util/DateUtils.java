package com.pridalio.android.push.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    private DateUtils() {
    }

    /**
     * s must be non-null. A trailing Z is matched as a literal, and such a time is read in
     * UTC. Input that cannot be parsed returns null.
     */
    public static Date dateFromIso8601String(String s) {
        DateFormat df;
        if (s.endsWith("Z")) {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        } else {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.ENGLISH);
        }
        df.setTimeZone(s.endsWith("Z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        try {
            // from 2014-12-09T12:20:32.392+09:00
            // to   2014-12-09T12:20:32.392+0900
            if (s.length() == 29 && s.substring(26, 27).equals(":")) {
                s = s.substring(0, 26) + s.substring(27);
            }
            return df.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats in the device's default zone. The colon goes in at index 26, the start of the
     * offset, so for example +0900 becomes +09:00.
     */
    public static String toStringFromUtcTime(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getDefault());
        String time = df.format(date);
        // from  2014-02-15T00:38:10.021+0900
        // to    2014-02-15T00:38:10.021+09:00
        return time.substring(0, 26) + ":" + time.substring(26);
    }
}

/*
 * Signs requests with HMAC-SHA256 using a key derived for each call. The app key gets seq
 * appended, followed by the sum of the UTC hour, minute and second read from seq. The result is
 * rotated left or right by an offset taken from the same instant. GET requests sign the URL
 * string, POST requests sign the URL followed by the body, and the digest is Base64 encoded
 * without line breaks. The same input and seq give the same signature each time.
 */
package com.pridalio.android.iap.mobill;

import android.util.Base64;

import com.pridalio.android.crypto.Hmac;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Computes the HMAC-SHA256 signature of a request, keyed with a time-rotated key.
 */
class RequestSigner {
    static String sign(MobillGetRequest request, long seq) throws NoSuchAlgorithmException, InvalidKeyException {
        return sign(request.getUrl().toString(), request.getAppKey(), seq);
    }

    static String sign(MobillPostRequest request, long seq) throws NoSuchAlgorithmException, InvalidKeyException {
        // The URL string and body are concatenated with no separator.
        return sign(request.getUrl() + request.getBody(), request.getAppKey(), seq);
    }

    /**
     * The HMAC key is not request.getAppKey() itself but that value mixed with seq and rotated by the
     * UTC time seq encodes.
     */
    static String sign(String urlString, String key, long seq) throws InvalidKeyException, NoSuchAlgorithmException {
        return sign(urlString, sign(key, seq));
    }

    static String sign(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        // Strings become bytes with the platform default charset, and NO_WRAP keeps the Base64
        // output on a single line.
        return Base64.encodeToString(Hmac.hmacSha256(data.getBytes(), key.getBytes()), Base64.NO_WRAP);
    }

    /**
     * Example: key "abc" and seq 0 (day 1, hour, minute and second 0 in UTC) give time 0 and json
     * "abc00". The offset is +1, since minute is not below second and |1-0| = 1, and rotating
     * right by 1 yields "0abc0".
     */
    static String sign(String body, long seq) {
        final int offset;

        final Calendar utcCalendar = utcCalendar(seq);
        // This is a sum, not a clock value: 10:20:30 UTC adds to 60, the same as other instants.
        final int time = utcCalendar.get(Calendar.HOUR_OF_DAY)
                + utcCalendar.get(Calendar.MINUTE)
                + utcCalendar.get(Calendar.SECOND);
        final String json = body + seq + time;

        final int calculatedOffset = calculateOffset(seq);
        // A negative offset rotates left; zero or positive rotates right, and a zero offset leaves
        // the string unchanged.
        if (calculatedOffset < 0) {
            offset = Math.abs(calculatedOffset);
            return rotateLeft(json, offset);
        } else {
            offset = Math.abs(calculatedOffset);
            return rotateRight(json, offset);
        }
    }

    /**
     * The offset is taken modulo the length: "abcde" by 2 gives "cdeab", and an offset equal to
     * the length returns the string unchanged.
     */
    static String rotateLeft(String origin, int offset) {
        int index = offset % origin.length();
        return origin.substring(index) + origin.substring(0, index);
    }

    static String rotateRight(String origin, int offset) {
        // Splits at length minus offset: "abcde" by 2 splits at 3 and gives "deabc".
        int index = origin.length() - (offset % origin.length());
        return origin.substring(index) + origin.substring(0, index);
    }

    static int calculateOffset(long seq) {
        // Magnitude is |day - hour|; sign is negative when minute < second
        final Calendar utcCalendar = utcCalendar(seq);
        int dd = utcCalendar.get(Calendar.DATE);
        int hh = utcCalendar.get(Calendar.HOUR_OF_DAY);
        int mm = utcCalendar.get(Calendar.MINUTE);
        int ss = utcCalendar.get(Calendar.SECOND);
        return (mm - ss < 0 ? -1 : 1) * Math.abs(dd - hh);
    }

    private static Calendar utcCalendar(long seq) {
        // Using UTC makes the key independent of the device's time zone; seq is treated as epoch
        // milliseconds.
        final Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCalendar.setTimeInMillis(seq);
        return utcCalendar;
    }
}

package com.pridalio.android.util;

/**
 * Byte array helpers.
 */
public final class ByteArrayUtil {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private ByteArrayUtil() {
    }

    /**
     * Returns the bytes as lower-case hexadecimal, two characters a byte.
     */
    public static String toString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops the sign bits of negative bytes, so (byte) 0xA5 gives
            // 'a' then '5'.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}

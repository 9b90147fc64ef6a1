/*
 * Computes an HMAC-SHA256 of data under the raw key bytes through javax.crypto.Mac. A new Mac is
 * made on each call, so calls share no state, and the result is 32 bytes.
 */
package com.pridalio.android.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC signatures.
 */
public final class Hmac {
    private static final String HMAC_SHA256 = "HmacSHA256";

    private Hmac() {
    }

    public static byte[] hmacSha256(byte[] data, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(new SecretKeySpec(key, HMAC_SHA256));
        return mac.doFinal(data);
    }
}

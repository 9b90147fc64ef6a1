/*
 * Computes message digests with a named MessageDigest algorithm and wraps the result in a
 * HashValue. The factories fix the name to MD5, SHA-1 or SHA-256, and the constructor accepts any
 * name.
 */
package com.pridalio.android.security;

import com.pridalio.android.util.ByteArrayUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashAlgorithm {
    private static final String MD5_ALGORITHM = "MD5";
    private static final String SHA1_ALGORITHM = "SHA-1";
    private static final String SHA256_ALGORITHM = "SHA-256";

    private final String algorithm;

    public HashAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public HashValue hash(String s) throws NoSuchAlgorithmException {
        // Uses String.getBytes() with no charset, so the digest depends on the platform's default
        // encoding.
        return hash(s.getBytes());
    }

    /**
     * A new MessageDigest is created on each call, so one instance can be shared across threads.
     * An unknown algorithm name fails here with NoSuchAlgorithmException, not at construction.
     */
    public HashValue hash(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        messageDigest.update(bytes);
        return new HashValue(messageDigest.digest());
    }

    public static HashAlgorithm md5() {
        return new HashAlgorithm(MD5_ALGORITHM);
    }

    public static HashAlgorithm sha1() {
        return new HashAlgorithm(SHA1_ALGORITHM);
    }

    public static HashAlgorithm sha256() {
        return new HashAlgorithm(SHA256_ALGORITHM);
    }

    public static class HashValue {
        private final byte[] bytes;

        private HashValue(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Returns the internal array itself, so changes made by the caller alter this value.
         */
        public byte[] toBytes() {
            return bytes;
        }

        @Override
        public String toString() {
            return ByteArrayUtil.toString(bytes);
        }
    }
}

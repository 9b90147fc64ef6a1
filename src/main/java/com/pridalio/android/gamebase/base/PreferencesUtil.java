/*
 * Stores SDK settings in one private SharedPreferences file, either as plain values or encrypted
 * with AES/CBC. initialize opens the file and derives the key. Every accessor goes through
 * preferences(), which, if initialize has not run, finds the running Application by reflection and
 * initializes with it. An encrypted value is written as Base64 of a fresh random 16-byte IV
 * followed by the ciphertext, and reading splits it the same way. Maps are stored as JSON text and
 * read back through JsonUtil.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's preferences. "Encrypted" values are stored AES-encrypted (key made from the package
 * name, a random IV before each value, Base64 text). Until initialize is called, the running
 * application's context is used, so providers that start before the SDK can read them too.
 */
public final class PreferencesUtil {
    private static final String PREFERENCES_NAME = "com.pridalio.android.gamebase.preferences";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Matches the AES block size. Writing and reading both split the stored bytes at this offset.
     */
    private static final int IV_LENGTH = 16;

    /**
     * Both fields are shared between threads and are written only in initialize.
     */
    private static volatile SharedPreferences preferences;
    private static volatile SecretKeySpec secretKey;

    private PreferencesUtil() {
    }

    public static synchronized void initialize(Context context) {
        // Falls back to the given context when it reports no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        try {
            // The key is the first 16 bytes of the SHA-256 digest of the package name, which gives
            // AES-128. Because the same package always yields the same key, encrypted values can
            // be read again after a restart.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(appContext.getPackageName().getBytes(StandardCharsets.UTF_8));
            secretKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            // SHA-256 is required on every Java platform. A failure here becomes an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences preferences() {
        // This check is not synchronized, so two threads may both initialize. Both derive the same
        // file and the same key.
        if (preferences == null) {
            Context application = currentApplication();
            if (application == null) {
                // Thrown when no Application can be found, for example outside a running Android
                // process.
                throw new IllegalStateException("PreferencesUtil is not initialized.");
            }
            initialize(application);
        }
        return preferences;
    }

    private static Context currentApplication() {
        try {
            // Asks the framework's internal ActivityThread class for the current Application. Any
            // reflection failure gives null.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences().edit().putString(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static Map<String, Object> getMap(String key) throws JSONException {
        String json = getString(key, null);
        // Stored text that is not a JSON object makes JsonUtil.toMap throw JSONException.
        return json == null ? null : JsonUtil.toMap(json);
    }

    public static void putMap(String key, Map<String, Object> map) throws JSONException {
        // The map must be non-null: toJSONObject gives JSONObject.NULL for null, and that is not a
        // JSONObject.
        putString(key, ((JSONObject) JsonUtil.toJSONObject(map)).toString());
    }

    public static String getEncryptedString(String key, String defaultValue) {
        // The raw value is read with a null default, so an absent key returns defaultValue without
        // any decryption.
        String stored = preferences().getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            // Bad Base64 throws IllegalArgumentException, and so does data shorter than 16 bytes
            // when the IV is built. A wrong key, altered data or a plain value stored under the
            // key fails in doFinal. Each of these returns defaultValue.
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public static void putEncryptedString(String key, String value) {
        // Null removes the key instead of storing anything.
        if (value == null) {
            remove(key);
            return;
        }
        SharedPreferences prefs = preferences();
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on every write means the same value stored twice gives different text. For
            // example, "hello" pads to one 16-byte block, which with the IV makes 32 bytes and 44
            // Base64 characters.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            prefs.edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            // Raised when the platform lacks the AES/CBC/PKCS5Padding transformation or rejects
            // the key or IV.
            throw new IllegalStateException(e);
        }
    }

    public static int getEncryptedInt(String key, int defaultValue) {
        String value = getEncryptedString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // For example, stored text "42" gives 42. Text that is not an int gives defaultValue.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void putEncryptedInt(String key, int value) {
        // The int is stored as encrypted decimal text, which getEncryptedInt parses back.
        putEncryptedString(key, String.valueOf(value));
    }

    public static boolean contains(String key) {
        return preferences().contains(key);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}

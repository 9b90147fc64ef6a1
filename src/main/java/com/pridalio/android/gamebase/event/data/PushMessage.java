package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A push message as the game gets it in the pushReceivedMessage and pushClickMessage events; its
 * extras are one JSON string.
 */
public class PushMessage extends ValueObject {
    public String id;
    public String title;
    public String body;
    /**
     * Kept as one string; parse it separately to read single extras.
     */
    public String extras;

    /** Null when the text is not a message's JSON. */
    public static PushMessage from(String json) {
        try {
            return fromJson(json, PushMessage.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A notification button or reply as the game gets it in the pushClickAction event: the action
 * type, its message and the text the user typed.
 */
public class PushAction extends ValueObject {
    public String actionType;
    /**
     * The same message type as in the message events, nested inside the action.
     */
    public PushMessage message;
    public String userText;

    /** Null when the text is not an action's JSON. */
    public static PushAction from(String json) {
        try {
            return fromJson(json, PushAction.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

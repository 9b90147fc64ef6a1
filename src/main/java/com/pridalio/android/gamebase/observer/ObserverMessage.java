package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * A state change: its type ("launching", "network", "heartbeat") and its fields. Its text form is
 * the JSON the engine gets.
 */
public class ObserverMessage extends ValueObject {
    public final String type;
    public final Map<String, Object> data;

    /**
     * The map is stored, not copied, so later changes to it show in the message.
     */
    public ObserverMessage(String type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }
}

package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * An event: its category (such as "observerNetwork" or "pushReceivedMessage") and its data (JSON
 * text). Its text form is the JSON the engine gets.
 */
public class GamebaseEventMessage extends ValueObject {
    public final String category;
    public final String data;

    /**
     * Fixed at construction; data is passed on as text and not parsed here.
     */
    public GamebaseEventMessage(String category, String data) {
        this.category = category;
        this.data = data;
    }
}

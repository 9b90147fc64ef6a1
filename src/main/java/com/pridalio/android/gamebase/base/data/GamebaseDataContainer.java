package com.pridalio.android.gamebase.base.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A JSON text handed to the game as the result of an API (for example the terms' push
 * agreement), to be read by the type that knows its shape.
 */
public class GamebaseDataContainer extends ValueObject {
    private final String data;

    /**
     * The text is kept as given and not parsed. A null stays null.
     */
    public GamebaseDataContainer(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

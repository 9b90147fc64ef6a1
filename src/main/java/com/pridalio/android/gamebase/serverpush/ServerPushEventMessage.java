package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A server push: its type and its data (JSON text). Its text form is the JSON the engine gets.
 */
public class ServerPushEventMessage extends ValueObject {
    /**
     * data stays raw JSON text, and each receiver parses it for its own type.
     */
    public final String type;
    public final String data;

    public ServerPushEventMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }
}

package com.pridalio.android.gamebase.plugin.communicator.message;

/**
 * A call from the engine, read by Gson from its JSON text: the scheme names the handler, the
 * handle pairs the reply with the call, jsonData and extraData are the call's arguments as text.
 */
public class EngineMessage {
    public String scheme;
    /**
     * JSON without a handle leaves it at 0, the same as a blank message.
     */
    public int handle;
    public String jsonData;
    public String extraData;
}

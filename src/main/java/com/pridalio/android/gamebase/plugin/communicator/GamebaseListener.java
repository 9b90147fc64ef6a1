package com.pridalio.android.gamebase.plugin.communicator;

import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Where the plugins send their replies and events: jsonData is the engine's original request (or
 * the stored registration request for an event), message the reply to deliver to the engine.
 */
public interface GamebaseListener {
    /**
     * GamebaseUnityPlugin ignores jsonData and sends only the message's JSON to the engine.
     */
    void onSendMessage(String jsonData, NativeMessage message);
}

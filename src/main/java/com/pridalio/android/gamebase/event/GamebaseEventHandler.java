package com.pridalio.android.gamebase.event;

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

/**
 * Receives the SDK's events (observer, server push, push and purchase events).
 */
public interface GamebaseEventHandler {
    /**
     * An exception thrown here is logged and does not stop the other handlers.
     */
    void onReceive(GamebaseEventMessage message);
}

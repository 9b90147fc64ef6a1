package com.pridalio.android.gamebase.serverpush;

/**
 * Receives the messages the server pushes (kick-outs and others).
 */
public interface ServerPushEvent {
    /**
     * Called once for each pushed message; its type tells kick-outs from the others.
     */
    void onReceive(ServerPushEventMessage message);
}

package com.pridalio.android.gamebase.internal.listeners;

import com.pridalio.android.gamebase.serverpush.ServerPushData;

/**
 * Told each server push the gateway sends.
 */
public interface ServerPushListener extends GamebaseListener {
    /**
     * Called once per push; the data is not filtered here.
     */
    void onServerPush(ServerPushData serverPushData);
}

package com.pridalio.android.gamebase.base.websocket;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Callback notified when an error occurs for a client.
 */
public interface WebSocketConnectCallback {

    /**
     * Notifies the error that occurred for the given client.
     *
     * @param webSocketClient A client that has failed to serve the request.
     * @param gamebaseException GamebaseException object.
     */
    public void onError(final WebSocketClient webSocketClient, final GamebaseException gamebaseException);
}

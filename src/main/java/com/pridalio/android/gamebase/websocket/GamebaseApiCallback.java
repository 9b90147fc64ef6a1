package com.pridalio.android.gamebase.websocket;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;

/**
 * The result of one gateway request: the parsed reply, or the error that kept it from coming.
 */
public interface GamebaseApiCallback {
    /**
     * In WebSocket, exactly one of apiResponse and exception is non-null.
     */
    void onResponse(WebSocketClient webSocketClient, ApiResponse apiResponse, GamebaseException exception);
}

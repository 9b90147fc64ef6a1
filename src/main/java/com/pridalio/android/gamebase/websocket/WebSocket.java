/*
 * Owns a single OkHttp WebSocket to the gateway and carries many requests over it. request opens
 * the socket on demand, stores the callback under the request's transaction id in
 * pendingCallbacks, then sends the frame. The Listener matches each incoming frame by transaction
 * id, and failPending empties the map when the socket closes or fails. The object lock guards
 * socket replacement, and failPending compares the socket it was given with the current one, so
 * late events from an old socket leave a newer one alone.
 */
package com.pridalio.android.gamebase.websocket;

import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;
import com.pridalio.android.gamebase.base.websocket.WebSocketConnectCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

/**
 * The one WebSocket to the gateway. Each reply goes to the request whose transaction id it
 * echoes; every other frame (a server push) goes to WebSocketManager.onMessage. Results are
 * delivered on the main thread. A request made while the socket is closed opens it again.
 */
public class WebSocket implements WebSocketClient {
    private static final String TAG = "GamebaseWebSocket";
    private static final String DOMAIN = "com.pridalio.android.gamebase.GamebaseWebSocket";

    private final OkHttpClient httpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent map, because the Listener removes entries on OkHttp's thread without the lock
     * while request adds them under it.
     */
    private final Map<String, GamebaseApiCallback> pendingCallbacks = new ConcurrentHashMap<>();

    private String serverUrl;
    private TaskListener taskListener;
    /**
     * Set by execute and cleared only by failPending; a non-null socket may still be connecting.
     */
    private okhttp3.WebSocket socket;
    /**
     * Volatile, because onOpen writes it on OkHttp's thread and isConnected and isRunning read it
     * without the lock.
     */
    private volatile boolean connected;
    /**
     * Holds one waiting callback only: a second connect before the socket opens replaces it, and
     * the first callback hears nothing.
     */
    private WebSocketConnectCallback connectCallback;

    public static class WebSocketBuilder {
        private String serverUrl;

        public WebSocketBuilder setServerUrl(final String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public WebSocket build() {
            WebSocket webSocket = new WebSocket();
            webSocket.setUrl(serverUrl);
            return webSocket;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The callback hears once whether the socket opened: a null error means connected.
     */
    public synchronized void connect(final WebSocketConnectCallback callback) {
        // If the socket is already open, the callback is told at once, on the calling thread, with
        // a null error.
        if (connected) {
            if (callback != null) {
                callback.onError(this, null);
            }
            return;
        }
        connectCallback = callback;
        // A socket that is still connecting is reused; its onOpen or failure reaches the new
        // callback through reportConnect.
        if (socket == null) {
            execute();
        }
    }

    /**
     * Requests still open end with a socket error.
     */
    public void disconnect() {
        okhttp3.WebSocket closing;
        synchronized (this) {
            closing = socket;
        }
        // failPending clears socket before close, so the onClosed that follows finds a different
        // socket and returns without failing anything twice.
        if (closing != null) {
            failPending(closing, GamebaseError.newError(DOMAIN, GamebaseError.SOCKET_ERROR));
            // 1000 is the WebSocket normal-closure code.
            closing.close(1000, null);
        }
    }

    public synchronized void request(final WebSocketRequest request, final GamebaseApiCallback callback) {
        // A closed socket is reopened here, so callers need not call connect first.
        if (socket == null) {
            execute();
        }
        String frame = request.toJsonString();
        Logger.d(TAG, "Request: " + frame);
        // Stored before send, so a quick reply on OkHttp's thread finds its callback; a reused
        // transaction id overwrites the earlier callback.
        pendingCallbacks.put(request.getTransactionId(), callback);
        // send returns false when OkHttp will not queue the frame, for example on a closing
        // socket; the entry is taken back and the socket error is posted.
        if (!socket.send(frame)) {
            pendingCallbacks.remove(request.getTransactionId());
            deliver(callback, null, GamebaseError.newError(DOMAIN, GamebaseError.SOCKET_ERROR));
        }
    }

    public WebSocketClient getClient() {
        return this;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public String getUrl() {
        return serverUrl;
    }

    @Override
    public void setUrl(final String url) {
        this.serverUrl = url;
    }

    @Override
    public void setUrlWithDelay(final String url, final long delay) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUrl(url);
            }
        }, delay);
    }

    @Override
    public void setListener(final TaskListener listener) {
        this.taskListener = listener;
    }

    /**
     * Opens the socket to the server URL; frames sent before it opens wait until it does.
     */
    @Override
    public synchronized void execute() {
        Logger.d(TAG, "Connect to " + serverUrl);
        socket = httpClient.newWebSocket(new Request.Builder().url(serverUrl).build(), new Listener());
        if (taskListener != null) {
            taskListener.onStart(this);
        }
    }

    @Override
    public boolean isRunning() {
        return connected;
    }

    /**
     * Null callbacks are skipped; all others run on the main thread with this WebSocket as the
     * client.
     */
    private void deliver(final GamebaseApiCallback callback, final ApiResponse response, final GamebaseException exception) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(WebSocket.this, response, exception);
            }
        });
    }

    /**
     * Reads and clears the callback under the lock, so each connect callback hears at most once,
     * whether from onOpen or from failPending.
     */
    private void reportConnect(final GamebaseException exception) {
        final WebSocketConnectCallback callback;
        synchronized (this) {
            callback = connectCallback;
            connectCallback = null;
        }
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(WebSocket.this, exception);
            }
        });
    }

    /**
     * Ends every open request of a socket that failed or closed with the error.
     */
    private void failPending(final okhttp3.WebSocket closedSocket, final GamebaseException exception) {
        synchronized (this) {
            // Events from a socket that has already been replaced or cleared are ignored, such as
            // the onClosed that follows disconnect.
            if (socket != closedSocket) {
                return;
            }
            socket = null;
            connected = false;
        }
        // A connect that is still waiting gets the same error as the open requests.
        reportConnect(exception);
        // The keys are copied first; remove returns null for an entry a reply has already taken,
        // and deliver skips null.
        List<String> transactionIds = new ArrayList<>(pendingCallbacks.keySet());
        for (String transactionId : transactionIds) {
            deliver(pendingCallbacks.remove(transactionId), null, exception);
        }
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onOpen(okhttp3.WebSocket webSocket, Response response) {
            Logger.d(TAG, "Connected");
            // Set before reportConnect, so isConnected is already true when the connect callback
            // runs.
            connected = true;
            reportConnect(null);
        }

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, final String text) {
            Logger.d(TAG, "Response: " + text);
            // taskListener sees every frame's text before parsing, including unreadable frames and
            // pushes.
            if (taskListener != null) {
                taskListener.onComplete(WebSocket.this, text);
            }
            final ApiResponse response;
            try {
                response = new ApiResponse(text);
            } catch (Exception e) {
                Logger.w(TAG, "Unreadable frame: " + e.getMessage());
                return;
            }
            String transactionId = response.getTransactionId();
            // A frame without a transaction id cannot be a reply and goes on to the push check.
            GamebaseApiCallback callback = transactionId == null ? null : pendingCallbacks.remove(transactionId);
            if (callback != null) {
                deliver(callback, response, null);
                return;
            }
            if (!response.hasServerPush()) {
                // A reply whose request already ended (a disconnect failed it) is dropped.
                Logger.d(TAG, "Reply to no open request: " + transactionId);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebSocketManager.getInstance().onMessage(response);
                }
            });
        }

        @Override
        public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
            // Answering the server's close with a normal close lets OkHttp finish the closing
            // handshake and then call onClosed.
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
            Logger.d(TAG, "Closed (" + code + ")");
            if (taskListener != null) {
                taskListener.onFailure(WebSocket.this, code, reason);
            }
            failPending(webSocket, GamebaseError.newError(DOMAIN, GamebaseError.SOCKET_ERROR));
        }

        @Override
        public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
            Logger.w(TAG, "Failure: " + t.getMessage());
            if (taskListener != null) {
                taskListener.onException(WebSocket.this, t instanceof Exception ? (Exception) t : new Exception(t));
            }
            // The throwable becomes the cause of the socket error that each open request receives.
            failPending(webSocket, GamebaseError.newError(DOMAIN, GamebaseError.SOCKET_ERROR, t));
        }
    }
}

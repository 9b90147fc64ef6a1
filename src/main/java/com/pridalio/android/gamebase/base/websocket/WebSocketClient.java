package com.pridalio.android.gamebase.base.websocket;

/**
 * A generic interface for a client that runs a task against a URL.
 */
public interface WebSocketClient {
    /**
     * A generic interface for a task listener.
     */
    interface TaskListener {
        /**
         * Each callback gets the client that raised it, so one listener can serve several clients.
         */
        void onStart(WebSocketClient webSocketClient);
        void onComplete(WebSocketClient webSocketClient, String responseData);
        /**
         * A failure reports a numeric code and message, while onException passes the thrown
         * exception itself.
         */
        void onFailure(WebSocketClient webSocketClient, int errorCode, String message);
        void onException(WebSocketClient webSocketClient, Exception exception);
    }

    /**
     * Returns the client's name, as logs show it.
     */
    String getName();

    /**
     * Returns the task URL.
     *
     * @return Task URL for this instance.
     */
    String getUrl();

    /**
     * Sets the task URL with the specified parameters.
     *
     * @param url Task URL
     */
    void setUrl(final String url);


    /**
     * Sets the task URL with the specified parameters after some delay.
     *
     * @param url   Task URL
     * @param delay Delay
     */
    void setUrlWithDelay(final String url, final long delay);

    /**
     * Sets the specified listener to receive the task’s result notifications.
     *
     * @param listener Task listener
     */
    void setListener(final TaskListener listener);

    /**
     * Executes this task.
     */
    void execute();

    /**
     * Checks whether the task is running or not.
     *
     * @return {@code true} if the task is running, otherwise {@code false}
     */
    boolean isRunning();
}

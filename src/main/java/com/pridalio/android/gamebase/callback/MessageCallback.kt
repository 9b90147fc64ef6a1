package com.pridalio.android.gamebase.callback

/**
 * A callback for receive message from Gamebase.
 */
interface MessageCallback : ApiCallback {
    /**
     * @param message message
     */
    fun onMessage(message: String?)
}

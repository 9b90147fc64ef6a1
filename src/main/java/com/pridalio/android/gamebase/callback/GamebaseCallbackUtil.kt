package com.pridalio.android.gamebase.callback

import android.os.Handler
import android.os.Looper
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Hands an API's result to the game's callback on the main thread (at once when already there).
 * A null callback drops the result.
 */
object GamebaseCallbackUtil {
    /**
     * Created on first use and always bound to the main looper, whichever thread gets there first.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun <T> sendResult(callback: GamebaseDataCallback<T>?, data: T?, exception: GamebaseException?) {
        if (callback == null) {
            return
        }
        runOnMainThread { callback.onCallback(data, exception) }
    }

    @JvmStatic
    fun sendResult(callback: GamebaseCallback?, exception: GamebaseException?) {
        if (callback == null) {
            return
        }
        runOnMainThread { callback.onCallback(exception) }
    }

    private fun runOnMainThread(block: () -> Unit) {
        // On the main thread the callback runs before sendResult returns; from other threads it
        // runs afterwards.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}

/*
 * Turns a GamebaseDataCallback result into a resumed coroutine Continuation, passing the data and
 * the exception as one pair.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class OpenContactCallback(private val continuation: Continuation<Pair<String?, GamebaseException?>>) :
    GamebaseDataCallback<String?> {

    /**
     * Each instance must receive exactly one callback, because a Continuation can be resumed only
     * once.
     */
    fun onResult(result: String?, exception: GamebaseException?) {
        continuation.resume(result to exception)
    }

    override fun onCallback(data: String?, exception: GamebaseException?) {
        onResult(data, exception)
    }
}

/*
 * Base of the text loaders: subclasses supply translate, and the shared methods run it either on
 * the calling thread or on a one-off single-thread executor bounded by TIMEOUT_MILLIS. The future
 * variants turn a timeout or failure into null or a FAIL result, and shut their executor down on
 * every path.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

sealed class StringLoader : Translator {
    fun loadWithStringFuture(context: Context, target: String, warnLog: Boolean = true): String? {
        val service = Executors.newSingleThreadExecutor()
        val future = service.submit(Callable<String?> {
            translate(context, target, warnLog)
        })

        return try {
            // A timeout, interruption or task error all end in the catch: the running task is
            // interrupted and null returned.
            future[TIMEOUT_MILLIS, TimeUnit.MILLISECONDS]
        } catch (e: Exception) {
            future.cancel(true)
            null
        } finally {
            // shutdown lets the executor's thread end once the task finishes, on success and
            // failure alike.
            service.shutdown()
        }
    }

    fun loadWithResultBlocking(context: Context, target: String, warnLog: Boolean = true): LocalizedStringsResult {
        val result = translate(context, target, warnLog)
        // Null from translate becomes FAIL with an empty container and no exception.
        return if (result == null) {
            LocalizedStringsResult.failure(null as String?)
        } else {
            LocalizedStringsResult.success(result)
        }
    }

    fun loadWithResultFuture(context: Context, target: String, warnLog: Boolean = true): LocalizedStringsResult {
        val service = Executors.newSingleThreadExecutor()
        val future = service.submit(Callable<LocalizedStringsResult> {
            loadWithResultBlocking(context, target, warnLog)
        })

        return try {
            // The inner call already turns translate failures into FAIL, so the catches below
            // attach an exception only for timeout, interruption or task errors.
            val result = future.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            result
        } catch (e: InterruptedException) {
            future.cancel(true)
            LocalizedStringsResult.failure(null as String?, e)
        } catch (e: ExecutionException) {
            future.cancel(true)
            LocalizedStringsResult.failure(null as String?, e)
        } catch (e: TimeoutException) {
            future.cancel(true)
            LocalizedStringsResult.failure(null as String?, e)
        } catch (e: Exception) {
            future.cancel(true)
            LocalizedStringsResult.failure(null as String?, e)
        } finally {
            service.shutdown()
        }
    }

    abstract override fun translate(context: Context, target: String, warnLog: Boolean): String?
}

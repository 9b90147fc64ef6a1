package com.pridalio.android.gamebase.webview

import com.pridalio.android.gamebase.base.GamebaseError
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * Waits for the load timeout and then dismisses the popup with a load timeout error,
 * unless this coroutine is cancelled before.
 */
internal suspend fun GamebasePopupWebView.awaitLoadTimeout() {
    // The inner delay is twice the timeout, so withTimeout always expires first unless the
    // coroutine is cancelled, and expiry is what triggers the dismissal.
    try {
        withTimeout(loadTimeout) {
            delay(loadTimeout * 2)
        }
    } catch (e: TimeoutCancellationException) {
        // Dismisses with error code 7002, passing the timeout exception as its cause.
        dismiss(GamebaseError.newError("com.pridalio.android.gamebase.webview.GamebasePopupWebView", 7002, e))
    }
}

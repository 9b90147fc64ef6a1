package com.talvevik.wemixauth.a2a

/**
 * Receives the outcome of a WemixAuthManager call: exactly one of the two methods is called.
 */
interface WemixCallback<T> {
    fun onSuccess(result: T)

    /**
     * The error carries one of the ErrorCause values with its code.
     */
    fun onError(error: WemixError)
}

/*
 * Ignores the key string and returns LogLevelSpecificUserValueLambda, continuing the no-op chain.
 */
package com.pridalio.android.gamebase

internal object LogLevelSpecificUserKeyLambda :
    Function1<String, Function1<String?, Function1<String, Unit>>> {
    override fun invoke(it: String): Function1<String?, Function1<String, Unit>> {
        return LogLevelSpecificUserValueLambda
    }
}

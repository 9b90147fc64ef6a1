/*
 * Ignores the value, null included, and returns SpecificUserExceptionConsumerLambda to end the
 * chain.
 */
package com.pridalio.android.gamebase

internal object SpecificUserExceptionValueLambda :
    Function1<String?, Function1<String, Unit>> {
    override fun invoke(it: String?): Function1<String, Unit> {
        return SpecificUserExceptionConsumerLambda
    }
}

/*
 * Last link of the no-op chain: takes the final string and discards it.
 */
package com.pridalio.android.gamebase

internal object LogLevelSpecificUserConsumerLambda :
    Function1<String, Unit> {
    override fun invoke(it: String) {
        accept(it)
    }

    fun accept(it: String) {
        // 아무것도 하지 않음
    }
}

/*
 * First link of the no-op chain used when a report lacks the specific-user flag; the map is
 * ignored.
 */
package com.pridalio.android.gamebase

internal object LogLevelSpecificUserMapLambda :
    Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>> {
    override fun invoke(it: Map<String, Any?>): Function1<String, Function1<String?, Function1<String, Unit>>> {
        return LogLevelSpecificUserKeyLambda
    }
}

/*
 * A delegated property that passes each newly assigned value to report.updateState through
 * StringLoader.factory.fromPair.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.language.StringLoader
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class ReportStateProperty<T>(
    private val capturedValue: T,
    initialValue: T,
    private val report: GamebaseInternalReport
) : ObservableProperty<T>(initialValue) {
    /**
     * A value that is not a Pair fails this cast and throws.
     */
    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        report.updateState(StringLoader.factory.fromPair(newValue as Pair<*, *>))
    }
}

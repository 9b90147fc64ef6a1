/*
 * Rebuilds the owning GamebaseLanguage's string loader from the new source pair each time the
 * delegated property is assigned.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.StringLoaderFactory
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class DefaultStringSourceObservable(
    initialValue: Pair<GamebaseStringSourceType, String>,
    private val language: GamebaseLanguage
) :
    ObservableProperty<Pair<GamebaseStringSourceType, String>>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Pair<GamebaseStringSourceType, String>,
        newValue: Pair<GamebaseStringSourceType, String>,
    ) {
        // Fires only on assignment, never for the constructor's initial value, so the owner must
        // create its first loader itself.
        language.gamebaseStringLoader = StringLoaderFactory.createLoader(newValue)
    }
}

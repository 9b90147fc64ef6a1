package com.pridalio.android.gamebase.base.push

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * A push type's module class (com.pridalio.android.gamebase.push.<type>.Push<Type>): its presence
 * makes the type available, and it checks that the app holds what the type needs.
 */
interface GamebaseToastPushableAdapterBase {
    /** Null when the app is ready for this push type, else the reason. */
    fun validate(context: Context): GamebaseException?
}

package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * A callback interface for obtaining user data.
 *
 */
interface UserDataCallback : ApiCallback {
    /**
     * A callback.
     *
     * @param gbException error information
     * @param gameUserData user data
     */
    fun onGameUserData(taaUserLevel: Int?, gameUserData: GameUserData?, gbException: GamebaseException?)
}

package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * A callback interface for level up.
 *
 */
interface LevelUpCallback : ApiCallback {
    /**
     * A callback.
     *
     * @param gbException error information
     */
    fun onLevelUp(taaUserLevel: Int?, levelUpData: LevelUpData?, gbException: GamebaseException?)
}

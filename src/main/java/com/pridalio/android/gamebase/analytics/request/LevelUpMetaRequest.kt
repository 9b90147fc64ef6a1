/*
 * Builds a setUserMeta request whose userMetaData map is the game user data plus the user level
 * and level-up time.
 */
package com.pridalio.android.gamebase.analytics.request

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData

class LevelUpMetaRequest(
    levelUpData: LevelUpData,
    gameUserData: GameUserData,
    baseInfo: AnalyticsRequestBaseInfo
) : SetUserMetaRequest(baseInfo) {
    init {
        putParameter(USER_META_DATA, buildUserMeta(levelUpData, gameUserData))
    }

    /**
     * The two level keys are put into the map that toMap returns, so they replace any keys of the
     * same name that it already held.
     */
    private fun buildUserMeta(levelUpData: LevelUpData, gameUserData: GameUserData) = gameUserData.toMap().apply {
        put("userLevel", levelUpData.userLevel)
        put("levelUpTime", levelUpData.levelUpTime)
    }
}

/*
 * Builds a setUserMeta request that sends the game user data map as userMetaData.
 */
package com.pridalio.android.gamebase.analytics.request

import com.pridalio.android.gamebase.analytics.data.GameUserData

class UserMetaRequest(gameUserData: GameUserData, baseInfo: AnalyticsRequestBaseInfo) : SetUserMetaRequest(baseInfo) {
    init {
        putParameter(USER_META_DATA, gameUserData.toMap())
    }
}

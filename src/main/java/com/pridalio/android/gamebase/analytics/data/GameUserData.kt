/*
 * Holds a player's level and optional channel, character and class ids, lets a newer snapshot be
 * folded in with mergeWith, and flattens the result with toMap.
 */
package com.pridalio.android.gamebase.analytics.data

import com.pridalio.android.gamebase.base.ValueObject

class GameUserData(@JvmField var userLevel: Int) : ValueObject() {

    @JvmField
    var channelId: String? = null
    @JvmField
    var characterId: String? = null
    @JvmField
    var classId: String? = null

    /**
     * The level is always overwritten, even by a lower value. Each id is copied only when the
     * incoming one is non-empty, so null or "" never erases a stored id.
     */
    fun mergeWith(userData: GameUserData) {
        this.userLevel = userData.userLevel
        if (!userData.channelId.isNullOrEmpty()) {
            this.channelId = userData.channelId
        }
        if (!userData.characterId.isNullOrEmpty()) {
            this.characterId = userData.characterId
        }
        if (!userData.classId.isNullOrEmpty()) {
            this.classId = userData.classId
        }
    }

    /**
     * The map always has userLevel and gets an id key only for a non-empty id.
     */
    fun toMap(): MutableMap<String, Any> =
            mutableMapOf<String, Any>("userLevel" to userLevel).apply {
                this@GameUserData.channelId.let { if (!it.isNullOrEmpty()) put("channelId", it) }
                this@GameUserData.characterId.let { if (!it.isNullOrEmpty()) put("characterId", it) }
                this@GameUserData.classId.let { if (!it.isNullOrEmpty()) put("classId", it) }
            }
}

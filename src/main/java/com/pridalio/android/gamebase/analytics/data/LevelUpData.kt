package com.pridalio.android.gamebase.analytics.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A player's new level and when it was reached (epoch milliseconds).
 */
class LevelUpData(@JvmField var userLevel: Int, @JvmField var levelUpTime: Long) : ValueObject()

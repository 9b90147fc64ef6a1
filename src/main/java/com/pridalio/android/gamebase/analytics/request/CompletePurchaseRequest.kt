/*
 * Builds a completePurchase presence request that carries the payment sequence. When game user
 * data is given, it also carries that data as a map under userMetaData.
 */
package com.pridalio.android.gamebase.analytics.request

import com.pridalio.android.gamebase.analytics.data.GameUserData

class CompletePurchaseRequest(
    paymentSeq: String,
    gameUserData: GameUserData?,
    baseInfo: AnalyticsRequestBaseInfo,
) : PresenceRequest(COMPLETE_PURCHASE, baseInfo) {

    companion object {
        private const val COMPLETE_PURCHASE = "completePurchase"
        private const val PAY_SEQ = "paySeq"
    }

    init {
        gameUserData?.let { putParameter(USER_META_DATA, it.toMap()) }
        putParameter(PAY_SEQ, paymentSeq)
    }
}

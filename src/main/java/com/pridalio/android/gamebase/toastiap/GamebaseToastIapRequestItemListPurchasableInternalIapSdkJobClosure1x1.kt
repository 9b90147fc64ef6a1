/*
 * Wraps the iap's product-details request as a suspend job, yielding a ResultPair of purchasable
 * items or an error for the chosen RequestItemType.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.ResultPair
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import kotlinx.coroutines.CoroutineScope

/**
 * invoke ignores its scope, so the job's result depends only on these three captured values.
 */
internal class GamebaseToastIapRequestItemListPurchasableInternalIapSdkJobClosure1x1(
    private val iap: GamebaseToastIap,
    private val activity: Activity,
    private val type: GamebaseToastIap.RequestItemType
) : suspend (CoroutineScope) -> ResultPair<List<PurchasableItem>, GamebaseException> {

    /**
     * The activity is passed to suspendIAPRequestProductDetails as is, along with the type.
     */
    override suspend fun invoke(scope: CoroutineScope): ResultPair<List<PurchasableItem>, GamebaseException> =
        iap.suspendIAPRequestProductDetails(activity, type)
}

/*
 * Wraps the iap's product-list fetch for one RequestItemType as a suspend job, returning its
 * ResultPair of products or error unchanged.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.ResultPair
import kotlinx.coroutines.CoroutineScope

internal class GamebaseToastIapRequestItemListPurchasableInternalGbServerJobClosure1x1(
    private val iap: GamebaseToastIap,
    private val type: GamebaseToastIap.RequestItemType
) : suspend (CoroutineScope) -> ResultPair<List<GamebaseToastIap.GamebaseProduct>, GamebaseException> {

    /**
     * The scope argument is unused; the result comes directly from fetchProductList.
     */
    override suspend fun invoke(scope: CoroutineScope): ResultPair<List<GamebaseToastIap.GamebaseProduct>, GamebaseException> =
        iap.fetchProductList(type)
}

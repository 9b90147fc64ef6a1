/*
 * Turns a product-details callback into a resumed continuation and picks which items to return by
 * the requested item type. Any error travels in the DataErrorPair next to the items rather than as
 * a failed Result.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.DataErrorPair
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

import kotlin.coroutines.Continuation

internal class GamebaseToastIapSuspendIAPRequestProductDetailsClosure2x1(
    private val requestItemType: GamebaseToastIap.RequestItemType,
    private val cont: Continuation<DataErrorPair<List<PurchasableItem>, GamebaseException>>
) : (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit {
    override fun invoke(
        items: List<PurchasableItem>?,
        itemsInvalid: List<PurchasableItem>?,
        gamebaseException: GamebaseException?
    ) {
        val resultItems: Collection<PurchasableItem> = when (requestItemType) {
            // A null list becomes empty, so the result is never null. For example, items [a, b]
            // with invalid [c] give [a, b] here and [a, b, c] under ALL.
            GamebaseToastIap.RequestItemType.ONLY_VALID -> items ?: emptySet()
            // Valid items come first, then invalid; both lists are kept whole, duplicates included.
            GamebaseToastIap.RequestItemType.ALL -> (items ?: emptySet()) + (itemsInvalid ?: emptySet())
        }

        cont.resumeWith(
            Result.success(
                DataErrorPair(resultItems.toList(), gamebaseException)
            )
        )
    }
}

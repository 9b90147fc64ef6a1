package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Callback for a payment result; every argument is nullable, so failures may carry only
 * gbException.
 */
interface PaymentCallback : ApiCallback {
    /**
     * A callback for payment.
     *
     * @param taaUserLevel user level
     * @param paymentSeq payment sequence
     * @param gbException information if an error occurs through Gamebase Exception
     */
    fun onPayment(taaUserLevel: Int?, paymentSeq: String?, gbException: GamebaseException?)
}

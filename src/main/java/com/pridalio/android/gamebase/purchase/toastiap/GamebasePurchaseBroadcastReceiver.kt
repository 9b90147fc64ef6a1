/*
 * Receives broadcasts, logs each one at verbose level, then passes the same context and intent on
 * without reading or changing them.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap

/**
 * 수신한 구매 인텐트를 GamebaseToastIap 으로 전달하는 리시버
 */
class GamebasePurchaseBroadcastReceiver : BroadcastReceiver() {
    /**
     * Android calls onReceive on the main thread, so the forwarded handler also runs there.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Logger.v("GamebasePurchaseBroadcastReceiver", "GamebasePurchaseBroadcastReceiver.onReceive()")
        GamebaseToastIap.onReceivedBroadcast(context, intent)
    }
}

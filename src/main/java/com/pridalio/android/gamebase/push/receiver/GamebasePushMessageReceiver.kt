/*
 * Filters incoming push messages by their extras, using two comma-separated key lists read from
 * the app's manifest meta-data, and notifies only when a message passes both lists. A message must
 * carry every mandatory key and none of the blacklisted keys; otherwise it is logged and dropped.
 * Subclasses can override onMessageReceived to change this rule.
 */
package com.pridalio.android.gamebase.push.receiver

import android.content.Context
import android.content.pm.PackageManager
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.push.ToastPushMessageReceiver
import com.pridalio.android.push.message.ToastRemoteMessage

open class GamebasePushMessageReceiver : ToastPushMessageReceiver() {

    /*
     * 수신한 Push 메시지를 조건에 따라 처리한다.
     * - notify_rule_mandatory(필수 조건) : 메시지 내 extras 에 해당 리스트내 키값이 포함되어있을때만 Notify 수행
     * - notify_rule_blacklist(차단 조건) : 메시지 내 extras 에 해당 리스트내 키값이 포함되어있으면 Notify 수행안함
     * GamebasePushMessageReceiver 를 override 해서 커스터마이징 가능
     */
    override fun onMessageReceived(context: Context, remoteMessage: ToastRemoteMessage) {
        // Both lists start empty, so a missing meta-data entry, or any exception while reading the
        // bundle, leaves that rule off.
        var mandatory = listOf<String>()
        var blacklist = listOf<String>()
        try {
            val bundle = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData

            val mandatoryString = bundle.getString("com.gamebase.sdk.push.receiver.notify_rule_mandatory")
            if(mandatoryString != null) {
                // The split does not trim, so a value such as "a, b" gives the keys "a" and " b".
                mandatory = mandatoryString.split(",")
            }

            val blacklistString = bundle.getString("com.gamebase.sdk.push.receiver.notify_rule_blacklist")
            if(blacklistString != null) {
                blacklist = blacklistString.split(",")
            }
        } catch (e: Exception) {
            // NO-OP
        }

        // If reading the extras throws, the exception is swallowed and control falls through to
        // notify, so the message is shown without the remaining checks.
        try {
            //mandatory setting
            for(item in mandatory) {
                // The first missing mandatory key returns before notify, so one absent key is
                // enough to drop the message.
                if(!remoteMessage.message.extras.containsKey(item)) {
                    Logger.i(TAG, "Ignore notification because mandatory item '$item' does not exist in message.extras.")
                    return
                }
            }

            for(item in blacklist) {
                if(remoteMessage.message.extras.containsKey(item)) {
                    Logger.i(TAG, "Ignore notification by blacklist '$item'")
                    return
                }
            }
        } catch (e: Exception) {
            // NO-OP
        }

        Logger.i(TAG, "Received message : ${remoteMessage.message}")
        notify(context, remoteMessage)
    }

    companion object {
        private const val TAG = "GamebasePushMessageReceiver"
    }
}

/*
 * Declares the calls a push module answers to: initialize with the settings, then query the push
 * configuration or token info, register or unregister a token, and read the notification options.
 * Each asynchronous call reports through a Kotlin function callback that takes a nullable result
 * and a nullable GamebaseException.
 */
package com.pridalio.android.gamebase.base.push

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo

/**
 * A push module as GamebaseToastPush drives it. PushFactory creates the implementation by name,
 * through a public constructor taking the push type.
 */
interface GamebaseToastPushable {
    fun initialize(activity: Activity, gamebasePushInitSettings: GamebaseToastPushInitSettings)

    fun queryPush(activity: Activity, callback: (PushConfiguration?, GamebaseException?) -> Unit)

    fun queryTokenInfo(activity: Activity, callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit)

    /**
     * Takes a PushConfiguration, which queryPush delivers, and notification options that may be
     * null; the callback gets only an exception.
     */
    fun registerToken(activity: Activity, pushConfiguration: PushConfiguration,
                      notificationOptions: GamebaseNotificationOptions?,
                      callback: (GamebaseException?) -> Unit)

    /**
     * The callback receives a String and an exception.
     */
    fun unregisterToken(activity: Activity, callback: (String?, GamebaseException?) -> Unit)

    /**
     * Returns at once rather than through a callback, needs only a Context, and may return null.
     */
    fun getNotificationOptions(context: Context): GamebaseNotificationOptions?
}

/*
 * Declares the push-registration callback. Each listener gets the init settings and push
 * configuration that were used, plus the notification options and the error, either of which may
 * be null.
 */
package com.pridalio.android.gamebase.observers.push

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions

/** Told each push registration's settings and result, after the caller's callback. */
interface PushRegisterListener : PushListener {
    fun onPushRegistration(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    )
}

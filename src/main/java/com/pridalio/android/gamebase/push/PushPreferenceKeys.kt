/*
 * Defines the preference key holding saved notification options as JSON.
 */
package com.pridalio.android.gamebase.push

object PushPreferenceKeys {
    const val NOTIFICATION_OPTIONS_KEY = "gamebase.push.notification.options"
}

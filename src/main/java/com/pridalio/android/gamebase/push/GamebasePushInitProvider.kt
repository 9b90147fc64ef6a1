/*
 * Connects the push library's callbacks to the Gamebase event channel and restores saved
 * notification options when Android creates this provider. onCreate registers three listeners:
 * received message, clicked notification and clicked action. Each converts the library object
 * through PushDataConverter into a JSON string and sends it as a GamebaseEventMessage tagged
 * "pushReceivedMessage", "pushClickMessage" or "pushClickAction". After that, an encrypted options
 * JSON string is read from preferences under PushPreferenceKeys.NOTIFICATION_OPTIONS_KEY and, if
 * present, set as the library's default notification options. The data-access methods store
 * nothing.
 */
package com.pridalio.android.gamebase.push

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.push.ToastPush
import com.pridalio.android.push.notification.ToastNotification
import java.util.HashMap
import kotlin.collections.plus

class GamebasePushInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // The foreground flag is added to the message extras under "isForeground", so event
        // receivers can tell whether the app was in the foreground when the message arrived.
        ToastPush.setOnReceiveMessageListener { pushMessage, foreground ->
            val pushMsg = PushDataConverter.toPushMessage(
                pushMessage,
                HashMap<String, Any>() + ("isForeground" to foreground)
            )
            // A null conversion result still sends the event, only with a null payload; the same
            // holds for the click and action listeners.
            val pushMsgJsonString: String? = pushMsg?.toJsonString()
            GamebaseEventHandlerManager.sendEvent(GamebaseEventMessage("pushReceivedMessage", pushMsgJsonString))
        }

        ToastNotification.setOnClickListener { clickedMessage ->
            val pushMsg = PushDataConverter.toPushMessage(clickedMessage)
            val pushMsgJsonString: String? = pushMsg?.toJsonString()
            GamebaseEventHandlerManager.sendEvent(GamebaseEventMessage("pushClickMessage", pushMsgJsonString))
        }

        ToastNotification.setOnActionListener { action ->
            val pushAction = PushDataConverter.toPushAction(action)
            val pushActionJsonString: String? = pushAction?.toJsonString()
            GamebaseEventHandlerManager.sendEvent(GamebaseEventMessage("pushClickAction", pushActionJsonString))
        }

        // Runs after all listeners are registered, restoring any options saved under the
        // preference key.
        setNotificationOptions()

        return false
    }

    private fun setNotificationOptions() {
        // Without an attached context nothing is restored.
        val context: Context = context ?: return

        val optionsJsonString =
            PreferencesUtil.getEncryptedString(PushPreferenceKeys.NOTIFICATION_OPTIONS_KEY, null)
        // Null or empty means no options were saved, so the library's current defaults stay
        // untouched.
        if (optionsJsonString.isNullOrEmpty()) {
            return
        }

        val options = GamebaseNotificationOptions.from(optionsJsonString)
        // The conversion layers the saved options over the library's current defaults, so an icon
        // or sound name that fails to resolve keeps the default value.
        ToastNotification.setDefaultOptions(context, PushDataConverter.toToastNotificationOptions(options, context))
    }

    /**
     * The data-access methods are no-ops: delete and update report 0 rows, while getType, insert
     * and query return null.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }
}

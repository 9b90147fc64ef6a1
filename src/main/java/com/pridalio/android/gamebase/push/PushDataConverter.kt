/*
 * Translates between the push library's types and Gamebase's types. Message and action conversions
 * build a JSONObject with the names in Key and parse it through PushMessage.from or
 * PushAction.from, whose nullable result is passed on. Notification options cross by resource
 * name: toGamebaseNotificationOptions turns resource ids into names, and
 * toToastNotificationOptions resolves names back into drawable or raw ids. Agreement and token
 * info are copied field by field.
 */
package com.pridalio.android.gamebase.push

import android.content.Context
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.ClassStringFinder
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import com.pridalio.android.push.ToastPushAgreement
import com.pridalio.android.push.TokenInfo
import com.pridalio.android.push.message.ToastPushMessage
import com.pridalio.android.push.notification.ToastNotification
import com.pridalio.android.push.notification.ToastNotificationOptions
import org.json.JSONObject

object PushDataConverter {

    fun toPushMessage(
        message: ToastPushMessage,
        extraField: Map<String, Any> = HashMap(),
    ): PushMessage? {

        // With plus, the right-hand map wins on duplicate keys, so extraField overrides message
        // extras; e.g. {a=1} plus isForeground=true gives {a=1, isForeground=true}.
        val extras: Map<String, Any> = message.extras + extraField

        val json = JSONObject().apply {
            put(Key.ID, message.messageId)
            // A null title or body is left out of the JSON rather than written as null.
            message.title?.let { put(Key.TITLE, it) }
            message.body?.let { put(Key.BODY, it) }
            // Extras go in as the string from JsonUtil.toJSONString, not as a nested object.
            put(Key.EXTRAS, JsonUtil.toJSONString(extras))
        }
        return PushMessage.from(json.toString())
    }

    fun toPushAction(pushAction: com.pridalio.android.push.listener.PushAction): PushAction? {
        val json = JSONObject().apply {
            put(Key.ACTION_TYPE, pushAction.actionType.toString())
            // The message is re-parsed from the PushMessage's toString text, so a non-JSON string
            // makes the JSONObject constructor throw; a null conversion omits the "message" key.
            toPushMessage(pushAction.message)?.let {
                put(Key.MESSAGE, JSONObject(it.toString()))
            }
            pushAction.userText?.let {
                put(Key.USER_TEXT, it)
            }
        }
        return PushAction.from(json.toString())
    }

    private object Key {
        const val ID = "id"
        const val TITLE = "title"
        const val BODY = "body"
        const val EXTRAS = "extras"
        const val ACTION_TYPE = "actionType"
        const val MESSAGE = "message"
        const val USER_TEXT = "userText"
    }

    fun toGamebasePushAgreement(agreement: ToastPushAgreement): GamebasePushAgreement {
        return GamebasePushAgreement(
            agreement.allowNotifications(),
            agreement.allowAdvertisements(),
            agreement.allowNightAdvertisements()
        )
    }

    /**
     * activatedDateTime is passed on as its toString text.
     */
    fun toGamebasePushTokenInfo(tokenInfo: TokenInfo): GamebasePushTokenInfo {
        return GamebasePushTokenInfo(
            tokenInfo.pushType,
            tokenInfo.token,
            tokenInfo.userId,
            tokenInfo.country,
            tokenInfo.timeZone,
            tokenInfo.activatedDateTime.toString(),
            tokenInfo.language,
            toGamebasePushAgreement(tokenInfo.agreement)
        )
    }

    private fun getResourceName(resId: Int, context: Context): String? {
        return ClassStringFinder.getResourceName(context, resId)
    }

    fun toGamebaseNotificationOptions(
        options: ToastNotificationOptions,
        context: Context
    ): GamebaseNotificationOptions {
        val builder = GamebaseNotificationOptions.newBuilder()
            .enableForeground(options.isForegroundEnabled)
            .enableBadge(options.isBadgeEnabled)
            .setPriority(options.priority)

        // The small icon name is set only when the icon id resolves to a resource name.
        getResourceName(options.smallIcon, context)?.let {
            builder.setSmallIconName(it)
        }

        // After all slashes are removed, the rest of the sound path is read as a resource id, and
        // toInt throws NumberFormatException if non-digits remain. A null sound or path leaves the
        // sound name unset.
        options.sound?.run {
            path?.run {
                // e.g. "/123" -> "123"
                replace("/", "").toInt()
            }?.let { resId ->
                getResourceName(resId, context)?.let {
                    builder.setSoundFileName(it)
                }
            }
        }

        return builder.build()
    }

    private fun getResourceId(name: String?, context: Context, defType: String): Int {
        return try {
            // A null name fails at !! and, like any failed lookup, yields 0, which callers treat
            // as "not found".
            ClassStringFinder.getResourceId(context, name!!, defType)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * @param options The option used internally in the Push module.
     * @return The option applied to the Notification configuration. Return default to the default configuration if there is no changes.
     */
    fun toToastNotificationOptions(
        options: GamebaseNotificationOptions,
        context: Context
    ): ToastNotificationOptions {
        // Foreground, badge and priority are always overwritten; only the icon and sound can carry
        // over from these defaults.
        val defaultOptions = ToastNotification.getDefaultOptions(context)
            ?: ToastNotificationOptions.newDefaultOptions()

        val builder = defaultOptions.buildUpon()
            .enableForeground(options.isForegroundEnabled)
            .enableBadge(options.isBadgeEnabled)
            .setPriority(options.priority)

        // Empty names and names resolving to 0 are skipped, keeping the default icon.
        options.smallIconName?.takeIf { it.isNotEmpty() }?.let {
            val id = getResourceId(it, context, "drawable")
            if (id != 0) {
                builder.setSmallIcon(id)
            }
        }

        options.soundFileName?.takeIf { it.isNotEmpty() }?.let {
            // Sounds are looked up among "raw" resources; an unresolved name keeps the default
            // sound.
            val id = getResourceId(it, context, "raw")
            if (id != 0) {
                builder.setSound(context, id)
            }
        }

        return builder.build()
    }
}

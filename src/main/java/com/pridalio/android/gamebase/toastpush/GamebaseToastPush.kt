/*
 * Sets up one push adapter for the signed-in game user and routes push requests to it. The
 * constructor picks a push type whose adapter class is on the class path, then creates and
 * initializes the adapter through PushProvider. Each public operation first runs validateState: if
 * that fails, the error goes straight to the caller; otherwise the call is forwarded to the
 * adapter. registerPush also sends its outcome to every registered PushRegisterListener, whether
 * validation failed or the adapter answered.
 */
package com.pridalio.android.gamebase.toastpush

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.ClassStringFinder
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.GamebaseInternalException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.base.util.StringUtility
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter
import com.pridalio.android.gamebase.observers.push.PushListener
import com.pridalio.android.gamebase.observers.push.PushRegisterListener
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

class GamebaseToastPush(activity: Activity, pushTypeByConfiguration: String, private val initSettings: GamebaseToastPushInitSettings) : LaunchingInfoListenerAdapter() {
    private var toastPushable: GamebaseToastPushable? = null
    /**
     * A copy-on-write set, so listeners can be added or removed while notifyListeners is
     * iterating, and adding the same listener twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<PushListener>()

    init {
        Logger.d(TAG, "GamebaseToastPush.init($initSettings)")
        // supported push
        val availablePushes = `availablePushTypes`
        var pushType: String? = pushTypeByConfiguration

        // fall back to the first available push type, if any
        if (!isSupportedType(pushTypeByConfiguration)) {
            // If the configured type has no adapter class, the first detected type is used
            // instead; with none detected, pushType becomes null.
            pushType = if (availablePushes.isNotEmpty()) availablePushes[0] else null
        }
        try {
            // A null pushType makes the !! throw NullPointerException, which the RuntimeException
            // branch catches, so toastPushable stays null and later calls report error 10.
            toastPushable = PushProvider.newToastPushable(pushType!!)
            // If initialize throws, toastPushable is already assigned, so validateState still
            // passes for an adapter that did not finish initializing.
            toastPushable?.initialize(activity, initSettings)
        } catch (e: RuntimeException) {
            Logger.v(TAG, "This is not error : " + e.message)
        } catch (e: GamebaseInternalException) {
            Logger.v(TAG, "This is not error : " + e.message)
        } catch (e: Exception) {
            Logger.v(TAG, "This is not error : " + e.message)
        }
    }

    private fun isSupportedType(type: String): Boolean {
        return availablePushTypes.contains(type)
    }

    /*
     * check if GamebaseToastPush is ready to be used.
     */
    private fun validateState(): GamebaseException? {

        // Checks run in this order and the first failure wins: SDK initialized, then adapter
        // present, then user ID. A null return means the push calls may proceed.
        if (!Gamebase.isInitialized()) {
            return GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", 1)
        }
        if (toastPushable == null) {
            return GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", 10, "Push adapter is not exist")
        }
        return if (!hasUserId()) {
            GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", 2)
        } else null
    }

    // push types whose push adapter exists in class path
    private val availablePushTypes: List<String>
        get() {

            // getting push types enum
            val pushTypesEnum = ClassStringFinder.getStringsInClass(PushProvider.Type::class.java.name, true)

            // supported push
            val availablePushTypes = ArrayList<String>()

            // collecting push adapters that exist in class path
            for (pushType in pushTypesEnum) {
                try {

                    // Locale.ROOT keeps the lowercasing independent of the device language, so the
                    // built class name is the same on every device.
                    val pushTypeLowerCase = pushType.toLowerCase(Locale.ROOT)

                    // check the push sdk existence
                    // Push Package Name : com.pridalio.android.gamebase.push.[push type lower case]
                    // Push Class Name : Push[Capitalized Push Type]
                    val className = "com.pridalio.android.gamebase.push." + pushTypeLowerCase + ".Push" + StringUtility.capitalize(pushTypeLowerCase)
                    // For a type ABC this looks up a class in package
                    // com.pridalio.android.gamebase.push.abc. A missing class throws
                    // ClassNotFoundException, and the empty catch skips that type.
                    Class.forName(className)

                    // has push adapter in class path
                    availablePushTypes.add(pushType)
                } catch (e: ClassNotFoundException) {
                }
            }
            // The list keeps the enum's string order, and that order decides which type the
            // constructor falls back to.
            return availablePushTypes
        }

    /*
     * check whether a user is logged in
     */
    private fun hasUserId(): Boolean {
        val userId = Gamebase.getUserID()
        // Only a user ID that is non-null and has at least one non-whitespace character counts as
        // logged in.
        return !(userId == null || userId.isBlank())
    }

    fun clearListeners() {
        listeners.clear()
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {

    }

    private fun notifyListeners(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    ) {

        // Only listeners that also implement PushRegisterListener are called; other PushListener
        // instances are skipped.
        listeners.filterIsInstance<PushRegisterListener>()
            .forEach { listener ->
                listener.onPushRegistration(initSettings, pushConfiguration, notificationOptions, gbException)
            }
    }

    fun queryTokenInfo(activity: Activity, callback: GamebaseDataCallback<GamebasePushTokenInfo>) {
        Logger.d(TAG, "queryTokenInfo()")
        val exception = validateState()
        if (!Gamebase.isSuccess(exception)) {
            // The adapter is not contacted; the validation error is returned with null data.
            callback.onCallback(null, exception)
            return
        }
        toastPushable?.queryTokenInfo(activity) { tokenInfo, tokenException ->
            callback.onCallback(tokenInfo, tokenException)
        }
    }

    fun registerPush(activity: Activity, pushConfiguration: PushConfiguration, notificationOptions: GamebaseNotificationOptions?, callback: GamebaseCallback?) {
        Logger.d(TAG, "registerPush($pushConfiguration)")
        val exception = validateState()
        if (!Gamebase.isSuccess(exception)) {
            callback?.onCallback(exception)
            // The callback and the listeners get the same error, and the listeners also receive
            // the settings passed to the constructor.
            notifyListeners(initSettings, pushConfiguration, notificationOptions, exception)
            return
        }
        toastPushable?.registerToken(activity, pushConfiguration, notificationOptions) { result ->

            callback?.onCallback(result)
            // Listeners are notified only after the caller's callback has run, inside the
            // adapter's completion.
            notifyListeners(
                initSettings,
                pushConfiguration,
                notificationOptions,
                result
            )
        }
    }

    fun removeListener(listener: PushListener) {
        listeners.remove(listener)
    }

    fun queryPush(activity: Activity, callback: GamebaseDataCallback<PushConfiguration>) {
        Logger.d(TAG, "queryPush()")
        val exception = validateState()
        if (!Gamebase.isSuccess(exception)) {
            callback.onCallback(null, exception)
            return
        }
        // The adapter's configuration and error are passed through unchanged.
        toastPushable?.queryPush(activity) { configuration, queryException ->
            callback.onCallback(configuration, queryException)
        }
    }

    fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        Logger.d(TAG, "getNotificationOptions()")
        // A null result can mean either that validation failed or that the adapter returned null;
        // callers cannot tell which.
        return if (!Gamebase.isSuccess(validateState())) {
            null
        } else toastPushable?.getNotificationOptions(context)
    }

    fun addListener(listener: PushListener) {
        listeners.add(listener)
    }

    companion object {
        private const val TAG = "GamebaseToastPush"
    }

}

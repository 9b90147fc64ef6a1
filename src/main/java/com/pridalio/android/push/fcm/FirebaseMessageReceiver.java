package com.pridalio.android.push.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.RegisterTokenCallback;
import com.pridalio.android.push.ToastPushConfiguration;
import com.pridalio.android.push.ToastPushInstance;
import com.pridalio.android.push.ToastPushMessageHandler;
import com.pridalio.android.push.TokenInfo;
import com.pridalio.android.push.audit.ActionType;
import com.pridalio.android.push.audit.PushAuditLogger;
import com.pridalio.android.push.flow.RegisterTokenFlow;
import com.pridalio.android.push.internal.PushPreferences;

import java.util.HashMap;
import java.util.Map;

/**
* Firebase Cloud Messaging(FCM)에서 전송되는 메시지를 수신하기 위해 사용된다.
* <p>
* FCM에서 제공되는 {@link FirebaseMessagingService} 클래스를 상속한다.
* 에제)
* <code>
* public class FCMMessageReceiver extends FirebaseMessageReceiver { }
* </code>
*
* @see <a href="https://firebase.google.com/docs/reference/android/com/google/firebase/messaging/FirebaseMessagingService.html">FirebaseMessagingService</a>
*/
public class FirebaseMessageReceiver extends FirebaseMessagingService {
    private static final String TAG = FirebaseMessageReceiver.class.getSimpleName();

    /**
     * Firebase Cloud Messaging Service로 기기에서 메시지를 받았을 때 호출된다.
     *
     * @param remoteMessage 수신한 FCM 메시지
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // The sender ID from getFrom is passed along with the converted message.
        ToastPushMessageHandler.post(this, new RemoteMessageWrapper(remoteMessage).toPushMessage(this),
                remoteMessage.getFrom());
    }

    /**
     * 새로운 Registration(Token)이 발급되었을 때 callback을 받는다.
     *
     * @param token 새로 발급받은 registration token
     */
    @Override
    public final void onNewToken(String token) {
        PushPreferences pref = PushPreferences.getPreferences(this);
        String appKey = pref.getAppKey();
        ServiceZone serviceZone = pref.getServiceZone();
        String userId = pref.getUserId();

        // 푸시 sdk 초기화 되지 않거나, 유저 아이디가 없는 경우에는 토큰을 재발급하지 않는다.
        if (TextUtils.isEmpty(appKey) || serviceZone == null || TextUtils.isEmpty(userId)) {
            PushLog.i(TAG, "It's the first time that you get a token. " +
                    "Or You must initialize the ToastPush by calling ToastPush.initialize(...).");
            return;
        }

        ToastPushInstance instance = ToastPushInstance.getInstance(appKey);
        // The service may run before the app has initialised push in this process, so an instance
        // is rebuilt from the saved preferences.
        if (instance == null) {
            String country = pref.getCountry();
            String language = pref.getLanguage();
            ToastPushConfiguration configuration = new ToastPushConfiguration.Builder(this, appKey)
                    .setServiceZone(serviceZone)
                    .setCountry(country)
                    .setLanguage(language)
                    .build();
            instance = ToastPushInstance.newInstance("FCM", configuration);
            // The user ID comes from the saved preference checked above.
            instance.setUserId(userId);
        }

        // Read before registering so the audit record can show which token was replaced.
        final String oldToken = pref.getToken(this, "FCM");
        final Context contextRef = this;
        new RegisterTokenFlow(this, instance, null, new RegisterTokenCallback() {
            @Override
            public void onRegister(PushResult pushResult, TokenInfo tokenInfo) {
                Map<String, Object> attribute = new HashMap<>();
                attribute.put("oldToken", oldToken);

                // Logged at INFO through log, not trace, so it is recorded even outside debug
                // mode; user ID and token are null when tokenInfo is absent.
                PushAuditLogger.log(contextRef, LogLevel.INFO, ActionType.REGISTER,
                        "Update FCM token : " + pushResult.getMessage(), "FCM",
                        tokenInfo != null ? tokenInfo.getUserId() : null, tokenInfo != null ? tokenInfo.getToken()
                        : null, attribute, pushResult.getCause());
            }
        }).execute();
    }
}

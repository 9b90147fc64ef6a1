/*
 * Handles the reply button. perform removes the notification and reads the text the user typed
 * from the RemoteInput results, using the input id stored as REPLY_INPUT_ID. It then reports a
 * PushAction carrying that text to PushListenerManager. When text is present and a deprecated
 * receive-action listener is registered, it also builds a ReplyActionResult, with the intent's
 * extras flattened to strings, and delivers it on the UI thread. Unlike the other actions it does
 * not call super.perform, so it sends no close-dialogs broadcast.
 */
package com.pridalio.android.push.notification.action;

import android.app.RemoteInput;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.listener.PushListener;
import com.pridalio.android.push.listener.PushListenerManager;
import com.pridalio.android.push.listener.ReplyActionListener;
import com.pridalio.android.util.UiThreadHelper;

import java.util.HashMap;
import java.util.Map;

public class ReplyAction extends NotificationAction {  // Reply를 위한 클래스
    private static final String logTag = ReplyAction.class.getSimpleName();

    @Override
    public void perform(final Context context, NotificationActionIntent intent) {

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.cancel(intent.getNotificationId());
        // 해당 id를 가진 notification을 삭제

        CharSequence userText = getUserText(intent); // 유저가 적은 text를 받아옴

        // The dispatch happens before the null check, so the PushAction is reported even when
        // userText is null; only the listener callback below is skipped.
        dispatchReply(intent, userText); // builder를 통해 만든 action을 PushListenerManager에 전달
        if (userText == null) {
            PushLog.e(logTag, "UserText is null.");
            return;
        }

        final PushListener pushListener = PushListenerManager.getInstance().getListener(PushListener.Type.DEPRECATED_RECEIVE_ACTION);
        if (pushListener != null) {
            // Each extra becomes a string through toString, and null values are left out, so the
            // map holds only extras that have a value.
            Map<String, String> payload = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        payload.put(key, value.toString());
                    }
                }
            }

            final ReplyActionListener.ReplyActionResult result = new ReplyActionListener.ReplyActionResult(
                    intent,
                    userText,
                    intent.getNotificationId(),
                    intent.getNotificationChannel(),
                    payload);

            // The callback is posted to the UI thread; context and result are final so the
            // Runnable can capture them.
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ReplyActionListener) pushListener).onReceiveReplyAction(context, result);
                }
            });
        }
    }

    private CharSequence getUserText(NotificationActionIntent intent) { // 유저의 text를 받아오는 함수
        // android.app.RemoteInput exists only from API 20, so older versions return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            String replayInputId = intent.getParameter(NotificationActionIntent.IntentParameter.REPLY_INPUT_ID);
            // NotificationActionIntent에서 처음 intent를 만들 때 입력값의 key를 IntentParameter로 저장하고 있음

            if (replayInputId == null) {
                PushLog.e(logTag, "Input id is null.");
                return null;
            }

            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent); // 전송된 intent로부터 입력 결과를 가져오는 메소드
            if (remoteInput == null) {
                PushLog.e(logTag, "Bundle in RemoteInput is null.");
                return null;
            }

            // Looks up the typed text under the same id the RemoteInput was built with, and
            // returns null if that key has no result.
            return remoteInput.getCharSequence(replayInputId);
        }

        return null;
    }

    private void dispatchReply(NotificationActionIntent intent, CharSequence userText) {
        PushAction.Builder builder = PushAction.newBuilder(intent.getActionType())
                .setNotificationId(intent.getNotificationId())
                .setNotificationChannel(intent.getNotificationChannel())
                .setMessage(intent.getMessage())
                .setUserText(userText);

        PushListenerManager.getInstance().onReceiveAction(builder.build());
    }

}

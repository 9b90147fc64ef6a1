package com.pridalio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.message.ButtonInfo;
import com.pridalio.android.push.message.ToastPushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NotificationActionCreator {
    /**
     * Action 버튼을 만들기 위해 따로 설정해야 할 작업들 정리해둔 클래스
     */

    // Private Members
    private List<ButtonInfo> buttons;


    // Public Methods
    public NotificationActionCreator(List<ButtonInfo> buttons) {
        // The list is kept by reference, not copied, so later changes to it affect later
        // createActions calls.
        this.buttons = buttons;
    }

    /**
     * Builds one action per button, in list order. Below API 24, REPLY buttons are skipped
     * entirely, so the result can be shorter than the list. An empty list gives an empty
     * list.
     */
    public List<NotificationCompat.Action> createActions(Context context,
                                                               int notificationId,
                                                               String notificationChannel,
                                                               ToastPushMessage message) {
        List<NotificationCompat.Action> actions = new ArrayList<>();

        // A null buttons list throws NullPointerException here.
        for (ButtonInfo button : buttons) { // buttons List에 각각의 button과 그 속성들을 다룸
            ButtonInfo.ButtonType buttonType = button.getButtonType();

            // A fresh builder for each button keeps one button's parameters from carrying into the
            // next.
            NotificationActionIntent.Builder actionIntentBuilder =
                    new NotificationActionIntent.Builder(context) // Intent를 만들기 위해 context 사용
                    .setActionType(PushAction.ActionType.from(buttonType)) // ButtonType에 따라 action의 타입이 결정
                    .setNotificationId(notificationId)
                    .setNotificationChannel(notificationChannel)
                    .setMessage(message);

            // REPLY needs a mutable PendingIntent so the system can add the typed text. Every
            // other type uses an immutable one.
            switch (buttonType) {
                // ButtonType(enum)에 따라 액션을 수행해주는 flow 구성
                case REPLY:
                    // RemoteInput needs API 24 (N). Older devices get no reply button, and no
                    // fallback action takes its place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        // The same id keys both the RemoteInput and the REPLY_INPUT_ID parameter,
                        // so ReplyAction can find the typed text under it.
                        String replyInputId = UUID.randomUUID().toString(); // 36글자로 이루어진 고유값 생성
                        actionIntentBuilder.putParameter(NotificationActionIntent.IntentParameter.REPLY_INPUT_ID, replyInputId); // 밑의 RemoteInput에서 사용됨
                        // NotificationActionIntent에서 텍스트를 입력한 입력값을 어떤 key값을 가지게 만들어줌

                        RemoteInput remoteInput = new RemoteInput.Builder(replyInputId).setLabel(button.getHint()).build();
                        // 사용자가 보게 될 입력창의 안내 문구

                        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(
                                    context,
                                    0, // 필요 X
                                    actionIntentBuilder.build(),
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE // 이미 만들어진 pendingInent가 있다면 그 값을 더 최신화(특히 extra data에서)
                                );

                        // Request code 0 is shared with the other buttons. Only the random data
                        // URI keeps this PendingIntent separate from theirs.
                        NotificationCompat.Action.Builder actionBuilder =
                                new NotificationCompat.Action.Builder(
                                        0,
                                        button.getName(),
                                        actionPendingIntent
                                );
                        actionBuilder.addRemoteInput(remoteInput); // remoteInput을 버튼에 붙임
                        // Lets the system offer generated reply choices for this input.
                        actionBuilder.setAllowGeneratedReplies(true);

                        // REPLY adds its own action here and then skips the shared action built
                        // below.
                        actions.add(actionBuilder.build()); // builder를 사용하여 액션에 값을 전달
                    }
                    // Reply 버튼은 위에서 처리했으므로 공통 액션을 추가하지 않음
                    continue;

                // Only OPEN_URL adds a parameter beyond the shared type, id, channel and message.
                case OPEN_URL:
                    // The link travels as an extra and is opened by OpenUrlAction.
                    actionIntentBuilder.putParameter(NotificationActionIntent.IntentParameter.OPEN_URL_LINK, button.getLink());
                    // 공통적으로 해당 intent의 action 변수, extra 변수, parameter 변수가 모두 intent의 key,value 형태로 사용되고 있음
                    break;

                // Other button types need nothing beyond the shared parameters.
                default:
                    break;
            }

            // All buttons use request code 0. Under FLAG_UPDATE_CURRENT, only the UUID data URI
            // stops one button's PendingIntent from replacing another's.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0,
            // pendingInent를 만드는 과정으로써 만들어진 intent를 안드로이드가 실행해줬으면 좋겠다를 의미 //context, 요청코드, intent(만들어놓은 intent), flags(intent 실행 방식)
                    actionIntentBuilder.build(), // build에서 만들어진 intent는 요 액션을 실행할 broadcast 메소드 호출 가능
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Icon 0 means the button has no icon.
            NotificationCompat.Action action = new NotificationCompat.Action(0, button.getName(), actionPendingIntent);
            // Actions keep button order. A skipped REPLY button leaves no gap in the list.
            actions.add(action);
        }

        // Each call returns a new list.
        return actions;
    }

}

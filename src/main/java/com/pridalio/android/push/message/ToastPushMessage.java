/*
 * Turns one received push into a message object. The caller supplies title, body and the string
 * data map. From that map the constructor derives the message ID, badge, sound, click action,
 * receipt settings, an optional style and an optional rich message. Style is parsed before title
 * and body because its HTML flag decides whether they are converted with HtmlCompat. When title,
 * body and rich message all end up null, the received data goes to the audit logger as an error.
 * The object is Parcelable, and its Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.pridalio.android.push.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.audit.PushAuditLogger;
import com.pridalio.android.push.util.ToStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 메시지에서 파싱한 정보를 제공한다.
 */
public class ToastPushMessage implements Parcelable {
    public static final String EXTRA_TITLE_KEY = "title";
    public static final String EXTRA_BODY_KEY = "body";

    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_BADGE = "badge";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_CLICK_ACTION = "clickAction";
    private static final String KEY_STYLE = "style";
    private static final String KEY_RICH_MESSAGE = "richMessage";
    private static final String KEY_MESSAGE_DELIVERY_RECEIPT = "messageDeliveryReceipt";
    private static final String deliveryReceiptDataKey = "messageDeliveryReceiptData";

    private final String messageId;
    private final String pushType;

    private CharSequence title;
    private CharSequence body;

    private int badgeNumber;
    private String sound;
    private String clickAction;

    private boolean analyticsEnabled;
    private final String receiptData;

    private StyleInfo style;
    private RichMessage richMessage;

    /**
     * Holds the map passed to the constructor as given, not a copy, so later changes to it show
     * through getExtras.
     */
    private final Map<String, String> extras;

    /**
     * 전달받은 메시지를 파싱한다.
     * @param context 감사 로그 출력용 context
     * @param pushType 푸시 타입
     * @param title 메시지에 포함된 제목 문자열
     * @param body 메시지에 포함된 본문 문자열
     * @param dataExtras 메시지에 포함된 데이터
     */
    public ToastPushMessage(Context context, String pushType,
                            CharSequence title, CharSequence body,
                            Map<String, String> dataExtras) {
        this.pushType = pushType;
        // dataExtras must not be null, because every field below is read from it with containsKey
        // or get.
        extras = dataExtras;

        // An absent messageId becomes an empty string, never null.
        messageId = extras.containsKey(KEY_MESSAGE_ID) ? extras.get(KEY_MESSAGE_ID) : "";

        // The badge defaults to 0 when the key is absent or its value is not a whole number.
        try {
            // For example, "5" gives 5. A present key mapped to null also reaches the catch,
            // because parseInt(null) throws NumberFormatException.
            badgeNumber = extras.containsKey(KEY_BADGE) ? Integer.parseInt(extras.get(KEY_BADGE)) : 0;
        } catch (NumberFormatException exception) {
            badgeNumber = 0;
        }
        sound = extras.get(KEY_SOUND);
        clickAction = extras.get(KEY_CLICK_ACTION);

        // parseBoolean is true only for "true" in any letter case; an absent key or any other text
        // gives false.
        analyticsEnabled = Boolean.parseBoolean(extras.get(KEY_MESSAGE_DELIVERY_RECEIPT));
        receiptData = extras.get(deliveryReceiptDataKey);

        // A value that is not valid JSON leaves style null, which turns HTML off below.
        if (extras.containsKey(KEY_STYLE)) {
            try {
                JSONObject styleJson = new JSONObject(extras.get(KEY_STYLE));
                style = StyleInfo.from(styleJson);
            } catch (JSONException exception) {
                // ignored
            }
        }

        // Invalid JSON leaves richMessage null. Valid JSON can still give a rich message whose
        // parts are all null.
        if (extras.containsKey(KEY_RICH_MESSAGE)) {
            try {
                JSONObject richMessageJson = new JSONObject(extras.get(KEY_RICH_MESSAGE));
                richMessage = RichMessage.from(richMessageJson);
            } catch (JSONException exception) {
                // ignored
            }
        }

        // Applies HTML only when a style was parsed and its flag is set. In both branches, title
        // and body become plain Strings first, so any spans on the supplied CharSequences are
        // dropped.
        boolean shouldUseHtmlStyle = (null != style) && style.isUseHtml();
        if (null != title) {
            String titleStr = title.toString();
            this.title = shouldUseHtmlStyle ? HtmlCompat.fromHtmlString(titleStr) : titleStr;
        }
        if (null != body) {
            String bodyStr = body.toString();
            this.body = shouldUseHtmlStyle ? HtmlCompat.fromHtmlString(bodyStr) : bodyStr;
        }


        // An empty-string title or body is not null and does not trigger the log; only values that
        // were never set count as empty.
        if (null == this.title && null == this.body && null == richMessage) {
            logEmptyMessage(context, extras);
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPushType() {
        return pushType;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getBody() {
        return body;
    }

    public void setBody(CharSequence body) {
        this.body = body;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public StyleInfo getStyle() {
        return style;
    }

    public RichMessage getRichMessage() {
        return richMessage;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Copies each extra into a JSON object, passing values through ToStringUtils.nestedToString.
     * An entry that put rejects is skipped, so one bad entry does not stop the log. The whole
     * object is then logged as one string under receivedData.
     */
    private void logEmptyMessage(Context context, Map<String, String> extras) {
        JSONObject receivedData = new JSONObject();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            try {
                Object value = ToStringUtils.nestedToString(entry.getValue());
                receivedData.put(entry.getKey(), value);
            } catch (JSONException exception) {
                // ignored
            }
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("receivedData", ToStringUtils.toString(receivedData));
        PushAuditLogger.logError(context, "NOTIFICATION",
                "Receive empty title, empty body, and empty rich message", params, null);
    }

    /**
     * Builds a JSON dump indented by two spaces per level. If any put throws JSONException, it
     * falls back to Object's default toString.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            return jsonObject.put(KEY_MESSAGE_ID, messageId)
                    .put("pushType", pushType)
                    .put("title", title)
                    .put("body", body)
                    .put("badgeNumber", badgeNumber)
                    .put(KEY_SOUND, sound)
                    .put(KEY_CLICK_ACTION, clickAction)
                    .put("isAnalyticsEnabled", analyticsEnabled)
                    .put("receiptData", receiptData)
                    .put(KEY_STYLE, style)
                    .put(KEY_RICH_MESSAGE, richMessage)
                    .put("extras", extras)
                    .toString(2);
        } catch (JSONException exception) {
            return super.toString();
        }
    }

    public static final Creator<ToastPushMessage> CREATOR = new Creator<ToastPushMessage>() {
        @Override
        public ToastPushMessage createFromParcel(Parcel parcel) {
            return new ToastPushMessage(parcel);
        }

        @Override
        public ToastPushMessage[] newArray(int i) {
            return new ToastPushMessage[i];
        }
    };

    /**
     * A missing messageId reads back as "" and a missing pushType as "FCM", so both getters return
     * non-null after unparceling. The order must match writeToParcel field for field.
     */
    protected ToastPushMessage(Parcel parcel) {
        String messageIdTemp = parcel.readString();
        messageId = null != messageIdTemp ? messageIdTemp : "";

        String pushTypeTemp = parcel.readString();
        pushType = null != pushTypeTemp ? pushTypeTemp : "FCM";

        // Title and body go through TextUtils' CharSequence parceling, which, unlike writeString,
        // can carry text styling spans such as those from HtmlCompat.
        title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        body = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);

        badgeNumber = parcel.readInt();
        sound = parcel.readString();
        clickAction = parcel.readString();
        analyticsEnabled = parcel.readInt() == 1;
        receiptData = parcel.readString();

        style = parcel.readParcelable(StyleInfo.class.getClassLoader());
        richMessage = parcel.readParcelable(RichMessage.class.getClassLoader());

        extras = new HashMap<String, String>();
        // readMap fills a new HashMap, so after unparceling getExtras returns that new map, not
        // the one given to the original constructor.
        parcel.readMap(extras, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(messageId);
        parcel.writeString(pushType);

        TextUtils.writeToParcel(title, parcel, i);
        TextUtils.writeToParcel(body, parcel, i);

        parcel.writeInt(badgeNumber);
        parcel.writeString(sound);
        parcel.writeString(clickAction);
        parcel.writeInt(analyticsEnabled ? 1 : 0);
        parcel.writeString(receiptData);

        parcel.writeParcelable(style, i);
        parcel.writeParcelable(richMessage, i);
        parcel.writeMap(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

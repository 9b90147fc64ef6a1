/*
 * Parses one entry of a rich message's buttons array into a type, a label, a link and a hint, and
 * carries it between Android components as a Parcelable. The static from method is the JSON entry
 * point. It returns null when the entry cannot give a usable button, so callers must expect null.
 * The Parcel constructor and writeToParcel form the other path and must keep the same field order.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;

import org.json.JSONObject;

public class ButtonInfo implements Parcelable {
    private static final String TAG = ButtonInfo.class.getSimpleName();

    /**
     * richMessage.buttons.buttonType에 대한 열거형 타입
     */
    public enum ButtonType {
        UNKNOWN,

        /**
         * 답장 버튼
         */
        REPLY,

        /**
         * 앱 실행 버튼
         */
        OPEN_APP,

        /**
         * URL 링크 이동 버튼
         */
        OPEN_URL,

        /**
         * 닫기 버튼
         */
        DISMISS;

        private static final String TAG = ButtonType.class.getSimpleName();

        /**
         * Matches the raw string to a constant by exact, case-sensitive name, so "REPLY" gives
         * REPLY. "reply", a misspelling or an empty string is logged and gives UNKNOWN. It never
         * throws, and callers treat UNKNOWN as a rejected value.
         */
        public static ButtonType from(String buttonType) {
            if (TextUtils.isEmpty(buttonType)) {
                PushLog.e(TAG, "richMessage.buttons.buttonType MUST NOT be null or empty");
                return ButtonType.UNKNOWN;
            }

            try {
                return ButtonType.valueOf(buttonType);
            } catch (IllegalArgumentException exception) {
                PushLog.e(TAG, "Invalid richMessage.buttons.buttonType=" + buttonType, exception);
                return ButtonType.UNKNOWN;
            }
        }
    }

    private static final String KEY_BUTTON_TYPE = "buttonType";
    private static final String KEY_NAME = "name";
    private static final String KEY_LINK = "link";
    private static final String KEY_HINT = "hint";

    private ButtonType buttonType;
    private String name;
    private String link;
    private String hint;

    private ButtonInfo(ButtonType buttonType, String name, String link, String hint) {
        this.buttonType = buttonType;
        this.name = name;
        this.link = link;
        this.hint = hint;
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public String toString() {
        return "ButtonInfo{" +
                "buttonType=" + buttonType.name() +
                ", name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", hint='" + hint + '\'' +
                '}';
    }

    /**
     * Returns null when the type is missing or unrecognised, or when the name is empty, because a
     * button needs both. Link and hint are optional, and optString turns an absent key into an
     * empty string. For example, a DISMISS button without "link" gets link "".
     */
    public static ButtonInfo from(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ButtonType buttonType = ButtonType.from(jsonObject.optString(KEY_BUTTON_TYPE));
        if (buttonType == ButtonType.UNKNOWN) {
            PushLog.e(TAG, "button.buttonType is unknown");
            return null;
        }

        String name = jsonObject.optString(KEY_NAME);
        if (TextUtils.isEmpty(name)) {
            PushLog.e(TAG, "button.name is invalid : " + name);
            return null;
        }

        return new ButtonInfo(
                buttonType,
                name,
                jsonObject.optString(KEY_LINK),
                jsonObject.optString(KEY_HINT)
        );
    }

    public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel parcel) {
            return new ButtonInfo(parcel);
        }

        @Override
        public ButtonInfo[] newArray(int i) {
            return new ButtonInfo[i];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them. The type goes back through
     * ButtonType.from, so a name matching no constant becomes UNKNOWN instead of throwing.
     */
    protected ButtonInfo(Parcel parcel) {
        buttonType = ButtonType.from(parcel.readString());
        name = parcel.readString();
        link = parcel.readString();
        hint = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the enum by name rather than ordinal, so the reader can map it back with
        // ButtonType.from.
        parcel.writeString(buttonType.name());
        parcel.writeString(name);
        parcel.writeString(link);
        parcel.writeString(hint);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Builds a rich message from its JSON object by handing each optional part (group, large icon,
 * media and buttons) to that part's own from method. A part whose key is missing, or whose value
 * fails that part's checks, stays null without rejecting the whole message. The result is
 * Parcelable. Each part is written as a nested Parcelable and the buttons as a typed list, in one
 * fixed order that the Parcel constructor reads back.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rich message에 대한 타입
 */
public class RichMessage implements Parcelable {
    private static final String KEY_GROUP = "group";
    private static final String KEY_LARGE_ICON = "largeIcon";
    private static final String KEY_MEDIA = "media";
    private static final String KEY_BUTTONS = "buttons";

    private GroupInfo group;
    private LargeIconInfo largeIcon;
    private MediaInfo media;
    private List<ButtonInfo> buttons;

    public RichMessage(GroupInfo group, LargeIconInfo largeIcon, MediaInfo media,
                       List<ButtonInfo> buttons) {
        this.group = group;
        this.largeIcon = largeIcon;
        this.media = media;
        this.buttons = buttons;
    }

    public GroupInfo getGroup() {
        return group;
    }

    public void setGroup(GroupInfo group) {
        this.group = group;
    }

    public LargeIconInfo getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(LargeIconInfo largeIcon) {
        this.largeIcon = largeIcon;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public void setMedia(MediaInfo media) {
        this.media = media;
    }

    public List<ButtonInfo> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonInfo> buttons) {
        this.buttons = buttons;
    }

    @Override
    public String toString() {
        return "RichMessage{" +
                "group=" + group +
                ", largeIcon=" + largeIcon +
                ", media=" + media +
                ", buttons=" + buttons +
                '}';
    }

    /**
     * Looks each part up only when its key is present. optJSONObject returns null when the value
     * is not an object, and the part's from then returns null too. For buttons, a present key
     * always gives a list, possibly empty, while an absent key leaves buttons null.
     */
    public static RichMessage from(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        GroupInfo group = null;
        if (jsonObject.has(KEY_GROUP)) {
            group = GroupInfo.from(jsonObject.optJSONObject(KEY_GROUP));
        }

        LargeIconInfo largeIcon = null;
        if (jsonObject.has(KEY_LARGE_ICON)) {
            largeIcon = LargeIconInfo.from(jsonObject.optJSONObject(KEY_LARGE_ICON));
        }

        MediaInfo media = null;
        if (jsonObject.has(KEY_MEDIA)) {
            media = MediaInfo.from(jsonObject.optJSONObject(KEY_MEDIA));
        }

        List<ButtonInfo> buttons = null;
        if (jsonObject.has(KEY_BUTTONS)) {
            // optJSONArray is null when "buttons" is not an array; the loop condition then stops
            // at once, leaving an empty list.
            JSONArray buttonsArray = jsonObject.optJSONArray(KEY_BUTTONS);
            buttons = new ArrayList<>();
            for (int i = 0; buttonsArray != null && i < buttonsArray.length(); i++) {
                // Drops entries that are not objects or that fail ButtonInfo.from, so ["x",
                // {"buttonType":"REPLY","name":"Reply"}] yields one button.
                ButtonInfo button = ButtonInfo.from(buttonsArray.optJSONObject(i));
                if (null != button) {
                    buttons.add(button);
                }
            }
        }

        return new RichMessage(group, largeIcon, media, buttons);
    }

    /**
     * Reads parts in writeToParcel's order. buttons always gets a fresh list here, so after
     * unparceling it is never null, even when from left it null.
     */
    protected RichMessage(Parcel parcel) {
        group = parcel.readParcelable(GroupInfo.class.getClassLoader());
        largeIcon = parcel.readParcelable(LargeIconInfo.class.getClassLoader());
        media = parcel.readParcelable(MediaInfo.class.getClassLoader());
        buttons = new ArrayList<>();
        parcel.readTypedList(buttons, ButtonInfo.CREATOR);
    }

    public static final Creator<RichMessage> CREATOR = new Creator<RichMessage>() {
        @Override
        public RichMessage createFromParcel(Parcel parcel) {
            return new RichMessage(parcel);
        }

        @Override
        public RichMessage[] newArray(int i) {
            return new RichMessage[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable accepts a null part, and readParcelable in the constructor then returns
        // null for it.
        parcel.writeParcelable(group, i);
        parcel.writeParcelable(largeIcon, i);
        parcel.writeParcelable(media, i);
        parcel.writeTypedList(buttons);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

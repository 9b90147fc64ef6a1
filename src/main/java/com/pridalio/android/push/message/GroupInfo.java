/*
 * Parses the group object of a rich message into a required key and an optional description, and
 * carries the pair through a Parcel. from is the JSON path and returns null when no key is given.
 * The Parcel constructor and writeToParcel are the other path, and they read and write the two
 * strings in the same order.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;

import org.json.JSONObject;

/**
 * richMessage.group에 대한 타입
 */
public class GroupInfo implements Parcelable {
    private static final String TAG = GroupInfo.class.getSimpleName();

    private static final String KEY_KEY = "key";
    private static final String KEY_DESCRIPTION = "description";

    private String key;
    private String description;

    private GroupInfo(String key, String description) {
        this.key = key;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "GroupInfo{" +
                "key='" + key + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * A missing or empty key makes the whole group null. A missing description becomes an empty
     * string through optString, so {"key":"news"} yields key "news" and description "".
     */
    public static GroupInfo from(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        String key = jsonObject.optString(KEY_KEY);
        if (TextUtils.isEmpty(key)) {
            PushLog.e(TAG, "group.key is invalid : " + key);
            return null;
        }

        String description = jsonObject.optString(KEY_DESCRIPTION);
        return new GroupInfo(key, description == null ? "" : description);
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel parcel) {
            return new GroupInfo(parcel);
        }

        @Override
        public GroupInfo[] newArray(int i) {
            return new GroupInfo[i];
        }
    };

    /**
     * Must read in writeToParcel's order: key first, then description.
     */
    protected GroupInfo(Parcel parcel) {
        key = parcel.readString();
        description = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(key);
        parcel.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

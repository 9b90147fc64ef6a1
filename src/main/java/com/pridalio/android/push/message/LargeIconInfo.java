/*
 * Holds the single source string of a rich message's large icon, built from JSON by from or
 * restored from a Parcel. An icon object without a usable source becomes null, not an object with
 * an empty field.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;

import org.json.JSONObject;

/**
 * richMessage.largeIcon에 대한 타입
 */
public class LargeIconInfo implements Parcelable {
    private static final String TAG = LargeIconInfo.class.getSimpleName();

    private static final String KEY_SOURCE = "source";

    private String source;

    private LargeIconInfo(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "LargeIconInfo{" +
                "source='" + source + '\'' +
                '}';
    }

    /**
     * optString gives "" for an absent key, so {} and {"source":""} both log an error and return
     * null. Any non-empty string is accepted as it is.
     */
    public static LargeIconInfo from(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        String source = jsonObject.optString(KEY_SOURCE);
        if (TextUtils.isEmpty(source)) {
            PushLog.e(TAG, "largeIcon.source is invalid : " + source);
            return null;
        }

        return new LargeIconInfo(source);
    }

    public static final Creator<LargeIconInfo> CREATOR = new Creator<LargeIconInfo>() {
        @Override
        public LargeIconInfo createFromParcel(Parcel parcel) {
            return new LargeIconInfo(parcel);
        }

        @Override
        public LargeIconInfo[] newArray(int i) {
            return new LargeIconInfo[i];
        }
    };

    /**
     * Reads back the one string that writeToParcel writes.
     */
    protected LargeIconInfo(Parcel parcel) {
        source = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

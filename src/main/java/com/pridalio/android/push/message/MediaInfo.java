/*
 * Parses a rich message's media object into a media type, a source string and an expandable flag,
 * and passes the result between components as a Parcelable. IMAGE is the only usable type. from
 * returns null for any other type or for an empty source, so callers must handle null. The Parcel
 * constructor and writeToParcel must keep the same field order: type name, then source, then the
 * flag as an int.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;

import org.json.JSONObject;

/**
 * richMessage.media에 대한 타입
 */
public class MediaInfo implements Parcelable {
    private static final String TAG = MediaInfo.class.getSimpleName();

    /**
     * richMessage.media.mediaType에 대한 열거형 타입
     */
    public enum MediaType {
        UNKNOWN,

        IMAGE;

        private static final String TAG = MediaType.class.getSimpleName();

        /**
         * Matches the exact constant name, so "IMAGE" gives IMAGE. "image", "VIDEO" or an empty
         * string is logged and gives UNKNOWN, and the method never throws.
         */
        public static MediaType from(String mediaType) {
            if (TextUtils.isEmpty(mediaType)) {
                PushLog.e(TAG, "richMessage.media.mediaType cannot null or empty.");
                return MediaType.UNKNOWN;
            }

            try {
                return MediaType.valueOf(mediaType);
            } catch (IllegalArgumentException exception) {
                PushLog.e(TAG, "richMessage.media.mediaType=" + mediaType + " is not supported.", exception);
                return MediaType.UNKNOWN;
            }
        }
    }

    private static final String KEY_MEDIA_TYPE = "mediaType";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_EXPANDABLE = "expandable";

    private MediaType mediaType;
    private String source;
    private boolean expandable;

    private MediaInfo(MediaType mediaType, String source, boolean expandable) {
        this.mediaType = mediaType;
        this.source = source;
        this.expandable = expandable;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "mediaType='" + mediaType.name() + '\'' +
                ", source='" + source + '\'' +
                ", expandable=" + expandable +
                '}';
    }

    /**
     * Checks the type before the source, and either failure returns null. expandable comes from
     * optBoolean, which yields false when the key is absent. So
     * {"mediaType":"IMAGE","source":"a.png"} becomes an image that is not expandable.
     */
    public static MediaInfo from(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MediaType mediaType = MediaType.from(jsonObject.optString(KEY_MEDIA_TYPE));
        if (mediaType == MediaType.UNKNOWN) {
            PushLog.e(TAG, "media.mediaType is unknown");
            return null;
        }

        String source = jsonObject.optString(KEY_SOURCE);
        if (TextUtils.isEmpty(source)) {
            PushLog.e(TAG, "media.source is invalid : " + source);
            return null;
        }

        return new MediaInfo(
                mediaType,
                source,
                jsonObject.optBoolean(KEY_EXPANDABLE)
        );
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel parcel) {
            return new MediaInfo(parcel);
        }

        @Override
        public MediaInfo[] newArray(int i) {
            return new MediaInfo[i];
        }
    };

    protected MediaInfo(Parcel parcel) {
        // Calls valueOf directly, so the string read must be a constant name as written by
        // writeToParcel; any other value throws IllegalArgumentException.
        mediaType = MediaType.valueOf(parcel.readString());
        source = parcel.readString();
        expandable = parcel.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mediaType.name());
        parcel.writeString(source);
        // Sends the boolean as 1 or 0, and the reader treats only 1 as true.
        parcel.writeInt(expandable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Holds the one style flag of a push message, which says whether title and body are to be rendered
 * as HTML. The flag is read from the style JSON or restored from a Parcel.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Style에 대한 타입
 */
public class StyleInfo implements Parcelable {
    private static final String KEY_USE_HTML_STYLE = "useHtmlStyle";

    private boolean useHtml;

    private StyleInfo(boolean useHtml) {
        this.useHtml = useHtml;
    }

    public boolean isUseHtml() {
        return useHtml;
    }

    public void setUseHtml(boolean useHtml) {
        this.useHtml = useHtml;
    }

    /**
     * optBoolean gives false when useHtmlStyle is absent, so {} yields a style with HTML off; only
     * a null object yields null.
     */
    public static StyleInfo from(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return new StyleInfo(jsonObject.optBoolean(KEY_USE_HTML_STYLE));
    }

    @Override
    public String toString() {
        return "StyleInfo{" +
                "useHtml='" + useHtml + '\'' +
                '}';
    }

    public static final Creator<StyleInfo> CREATOR = new Creator<StyleInfo>() {
        @Override
        public StyleInfo createFromParcel(Parcel parcel) {
            return new StyleInfo(parcel);
        }

        @Override
        public StyleInfo[] newArray(int i) {
            return new StyleInfo[i];
        }
    };

    private StyleInfo(Parcel parcel) {
        // Only 1, which writeToParcel writes for true, reads back as true.
        useHtml = parcel.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(useHtml ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

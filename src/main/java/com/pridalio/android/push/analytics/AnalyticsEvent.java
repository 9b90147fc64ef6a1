package com.pridalio.android.push.analytics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.internal.PushPreferences;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 전송할 분석 이벤트 정보를 저장하며 Serializable 인터페이스가 적용되어 있다.
 * It holds an analytics event that the Android device sends to the analytics server.<br/>
 */
public class AnalyticsEvent implements Parcelable, Serializable {
    /**
     * Changing this breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 5648141905575776964L;

    private static final String TAG = AnalyticsEvent.class.getSimpleName();

    /** private constructor **/
    private AnalyticsEvent(String appKey, String serviceZone, String pushType, String eventType, String receiptData, String date) {
        mAppKey = appKey;
        mServiceZone = serviceZone;
        mPushType = pushType;
        mEventType = eventType;
        mReceiptData = receiptData;
        // The date string from a Parcel is kept as written. A null or empty date becomes the
        // current UTC time.
        mDate = TextUtils.isEmpty(date) ? DateUtils.toStringFromUtcTime(new Date()) : date;
    }

    /**
     * For Builder
     *
     * @param builder AnalyticsEvent#Builder
     */
    private AnalyticsEvent(Builder builder) {
        mAppKey = builder.appKey;
        // Only the zone name is stored. A null zone stays null, which isValid rejects.
        mServiceZone = builder.serviceZone != null ? builder.serviceZone.name() : null;
        mPushType = builder.pushType;
        mEventType = builder.eventType;
        mReceiptData = builder.receiptData;
        // The date is formatted at build time; a null date means now.
        mDate = DateUtils.toStringFromUtcTime(builder.date != null ? builder.date : new Date());
    }

    private final String mAppKey;
    private final String mServiceZone;
    private final String mPushType;
    private final String mEventType;
    private final String mReceiptData;
    private final String mDate;

    /**
     * Return App key
     */
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Return service zone name
     */
    public String getServiceZone() {
        return mServiceZone;
    }

    /**
     * Return push type
     */
    public String getPushType() {
        return mPushType;
    }

    /**
     *  Return event type
     */
    public String getEventType() {
        return mEventType;
    }

    /**
     * Return receipt data
     */
    public String getReceiptData() {
        return mReceiptData;
    }

    /**
     * Return date.
     */
    public String getDate() {
        return mDate;
    }

    /**
     * Check this instance values.
     * If app key is null, ToastPush is not initialized.<br/>
     * And if event type is not expecting, wrong params.<br/>
     * And if push type does not support analytics.<br/>
     * This instance is valid when this returns true.
     */
    public boolean isValid() {
        // Checks run in this order and stop at the first failure, so exactly one reason is logged.
        if (mAppKey == null || mServiceZone == null) {
            PushLog.e(TAG, "ToastPush has never been initialized.");
            return false;
        }
        if (!isSupportEventType()) {
            PushLog.e(TAG, "\"" + mEventType + "\" is an unknown event type.");
            return false;
        }
        if (!isSupportPushType()) {
            PushLog.e(TAG, "Push type \"" + mPushType + "\" does not support analytics.");
            return false;
        }
        if (mReceiptData == null) {
            PushLog.e(TAG, "Cannot find receipt data.");
            return false;
        }
        return true;
    }

    /**
     * Check to support an analytics event type
     */
    public boolean isSupportEventType() {
        // Only "OPENED" and "RECEIVED" pass, the same values as the EventType constants.
        return mEventType != null && (mEventType.equals("OPENED") || mEventType.equals("RECEIVED"));
    }

    /**
     * Check to support push message in analytics
     */
    public boolean isSupportPushType() {
        // Analytics is accepted only for push type "FCM".
        return mPushType != null && mPushType.equals("FCM");
    }

    /**
     * Returns the request body string from this event.
     *
     * @return the request body string
     * @throws JSONException thrown when invalid format
     */
    public String toRequestBody() throws JSONException {
        // receiptData must be a JSON object string, or new JSONObject throws JSONException.
        return new JSONObject()
            .put("event", mEventType)
            .put("eventDateTime", mDate)
            .put("messageDeliveryReceiptData", new JSONObject(mReceiptData))
            .toString();
    }

    /**
     * Returns the string representation of this object.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        return "AnalyticsEvent{" +
            "appKey='" + mAppKey + '\'' +
            ", serviceZone=" + mServiceZone +
            ", eventType='" + mEventType + '\'' +
            ", pushType='" + mPushType + '\'' +
            ", receiptData='" + mReceiptData + '\'' +
            ", date='" + mDate + '\'' +
            '}';
    }

    /**
     * Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in createFromParcel.
        dest.writeString(mAppKey);
        dest.writeString(mServiceZone);
        dest.writeString(mPushType);
        dest.writeString(mEventType);
        dest.writeString(mReceiptData);
        dest.writeString(mDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AnalyticsEvent> CREATOR  = new Parcelable.Creator<AnalyticsEvent>() {
        @Override
        public AnalyticsEvent createFromParcel(Parcel in) {

            // Reads in the same order writeToParcel writes.
            String appKey = in.readString();
            String Zone = in.readString();
            String pushType = in.readString();
            String eventType = in.readString();
            String receiptData = in.readString();
            String date = in.readString();

            return new AnalyticsEvent(appKey, Zone, pushType, eventType, receiptData, date);
        }

        @Override
        public AnalyticsEvent[] newArray(int size) {
            return new AnalyticsEvent[size];
        }
    };

    /**
     * 특정앱의 분석이벤트 정보를 생성하는 Builder.<br/>
     * relies on the Builder pattern to add the required fields(appKey,zone,pushType,receiptData,event) into AnalyticsEvent object.<br>
     */
    public static class Builder {
        private String appKey;
        private ServiceZone serviceZone;
        private String pushType;
        private String eventType;
        private String receiptData;
        private Date date;

        /**
         * App key and zone are preloaded from PushPreferences; the setters override them. pushType
         * and receiptData stay null until set, and isValid rejects that.
         */
        public Builder(Context context, @EventType String eventType) {
            PushPreferences preferences = PushPreferences.getPreferences(context);

            this.appKey = preferences.getAppKey();
            this.serviceZone = preferences.getServiceZone();
            this.eventType = eventType;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Overwrites pushType and receiptData set earlier; later setters override these in turn.
         */
        public Builder setPushMessage(ToastPushMessage message) {
            this.pushType = message.getPushType();
            this.receiptData = message.getReceiptData();

            return this;
        }

        public Builder setPushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        public Builder setReceiptData(String receiptData) {
            this.receiptData = receiptData;
            return this;
        }

        public Builder setDate(Date date) {
            this.date = date;
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }
    }
}

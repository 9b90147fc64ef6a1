/*
 * Holds maintenance window details and passes them to a page's JavaScript callback when the custom
 * scheme is called. The two long timestamps are formatted into date and time strings in the
 * device's default locale. The message, the four formatted strings and the detail message are then
 * sent as six JSON-quoted arguments. As with the other handlers, all fields are parceled through a
 * single Bundle whose keys CREATOR reads back.
 */
package com.pridalio.android.gamebase.webbridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocol;

import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class MaintenanceInfoHandler implements WebProtocol {

    public static final String NAMESPACE = "gamebase";
    public static final String API_NAME = "getMaintenanceInfo";

    public static Parcelable.Creator<MaintenanceInfoHandler> CREATOR = new Parcelable.Creator<MaintenanceInfoHandler>() {

        public MaintenanceInfoHandler createFromParcel(Parcel in) {
            // Keys must match writeToParcel; getLong gives 0 for a missing timestamp, which
            // formats as the epoch instant.
            Bundle bundle = in.readBundle(MaintenanceInfoHandler.class.getClassLoader());
            return new MaintenanceInfoHandler(
                    bundle.getString("message"),
                    bundle.getString("detail_message"),
                    bundle.getString("begin_date"),
                    bundle.getString("end_date"),
                    bundle.getString("time_zone"),
                    bundle.getLong("local_begin_date"),
                    bundle.getLong("local_end_date"),
                    bundle.getString("page_type_code"));
        }

        public MaintenanceInfoHandler[] newArray(int size) {
            return new MaintenanceInfoHandler[size];
        }

    };

    private final String message;
    private final String detailMessage;
    private final String beginDate;
    private final String endDate;
    private final String timeZone;
    /**
     * Milliseconds since the epoch, as new Date(long) takes them; these two longs, not the String
     * date fields, feed the formatted values sent to the page.
     */
    private final long localBeginDate;
    private final long localEndDate;
    private final String pageTypeCode;

    public MaintenanceInfoHandler(final String _message,
                                  final String _detailMessage,
                                  final String _beginDate,
                                  final String _endDate,
                                  final String _timeZone,
                                  final long _localBeginDate,
                                  final long _localEndDate,
                                  final String _pageTypeCode) {
        super();
        message = _message;
        detailMessage = _detailMessage;
        beginDate = _beginDate;
        endDate = _endDate;
        timeZone = _timeZone;
        localBeginDate = _localBeginDate;
        localEndDate = _localEndDate;
        pageTypeCode = _pageTypeCode;
    }

    // Quotes and escapes a value so it can be passed as a JavaScript string literal.
    private static String toJsString(String value) {
        // A null field becomes the quoted string "null", not a JavaScript null.
        return JSONObject.quote(String.valueOf(value));
    }

    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        final String callback = Uri.parse(url).getQueryParameter("callback");
        Locale locale = Locale.getDefault();
        // These locals shadow the String fields beginDate and endDate; from here on the names
        // refer to the Date objects.
        Date beginDate = new Date(localBeginDate);
        Date endDate = new Date(localEndDate);
        // MEDIUM date and LONG time formats in the default locale and time zone, so each instant
        // gives two strings: a date part and a time part that includes a zone name.
        final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        final DateFormat tf = DateFormat.getTimeInstance(DateFormat.LONG, locale);
        String formattedBeginDate = df.format(beginDate);
        String formattedBeginTime = tf.format(beginDate);
        String formattedEndDate = df.format(endDate);
        String formattedEndTime = tf.format(endDate);

        // With no callback, only a warning is logged and no script runs; the date formatting above
        // has already been done.
        if (TextUtils.isEmpty(callback)) {
            Logger.w("ContentValues", "Maintenance callback parameter is empty.");
        }
        else {
            // Produces javascript:cb(message, beginDate, beginTime, endDate, endTime,
            // detailMessage), with every argument a quoted string; the order of the append lines
            // fixes this order.
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:");
            sb.append(callback);
            sb.append("(");
            sb.append(toJsString(message));
            sb.append(", " + toJsString(formattedBeginDate));
            sb.append(", " + toJsString(formattedBeginTime));
            sb.append(", " + toJsString(formattedEndDate));
            sb.append(", " + toJsString(formattedEndTime));
            sb.append(", " + toJsString(detailMessage));
            sb.append(")");
            Logger.d("ContentValues", "call " + sb.toString());
            // evaluateJavascript needs API 19, and its result is logged; older versions load the
            // same text as a javascript: URL.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(sb.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.e("ContentValues", value);
                    }
                });
            }
            else {
                webView.loadUrl(sb.toString());
            }
        }

        // Returns true whether or not a callback ran.
        return true;
    }

    /**
     * Stores all eight fields, including the String dates, time zone and page type code, under the
     * keys CREATOR expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("detail_message", detailMessage);
        bundle.putString("begin_date", beginDate);
        bundle.putString("end_date", endDate);
        bundle.putString("time_zone", timeZone);
        bundle.putLong("local_begin_date", localBeginDate);
        bundle.putLong("local_end_date", localEndDate);
        bundle.putString("page_type_code", pageTypeCode);

        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

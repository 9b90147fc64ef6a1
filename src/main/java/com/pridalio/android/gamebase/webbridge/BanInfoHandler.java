/*
 * Holds the twelve text values of a ban notice and hands them to a web page's JavaScript. When the
 * page calls this custom scheme, the function named in the URL's callback query parameter is
 * called with the values as JSON-quoted string arguments. On API 19 and later the call goes
 * through evaluateJavascript, and before that through loadUrl. For parceling, all twelve fields go
 * into a single Bundle under snake_case keys, so writeToParcel and CREATOR must use the same key
 * set.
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

public class BanInfoHandler implements WebProtocol {

    public static final String NAMESPACE = "gamebase";
    public static final String API_NAME = "getBanInfo";

    /**
     * Rebuilds the handler from the Bundle that writeToParcel wrote.
     */
    public static Parcelable.Creator<BanInfoHandler> CREATOR = new Parcelable.Creator<BanInfoHandler>() {

        public BanInfoHandler createFromParcel(Parcel in) {
            // Reads the Bundle with this class's loader; any missing key gives null for that
            // field.
            Bundle bundle = in.readBundle(BanInfoHandler.class.getClassLoader());
            return new BanInfoHandler(
                    bundle.getString("title"),
                    bundle.getString("description"),
                    bundle.getString("user_id_label"),
                    bundle.getString("user_id"),
                    bundle.getString("reason_label"),
                    bundle.getString("reason"),
                    bundle.getString("date_label"),
                    bundle.getString("date"),
                    bundle.getString("detail"),
                    bundle.getString("cs_url_replace_text"),
                    bundle.getString("cs_url"),
                    bundle.getString("cs_email"));
        }

        public BanInfoHandler[] newArray(int size) {
            return new BanInfoHandler[size];
        }

    };

    private final String title;
    private final String description;
    private final String userIdLabel;
    private final String userId;
    private final String reasonLabel;
    private final String reason;
    private final String dateLabel;
    private final String date;
    private final String detail;
    private final String csUrlReplaceText;
    private final String csUrl;
    private final String csEmail;

    /**
     * The twelve arguments are stored in order and are never changed after construction.
     */
    public BanInfoHandler(final String _title,
                          final String _description,
                          final String _userIDLabel,
                          final String _userID,
                          final String _reasonLabel,
                          final String _reason,
                          final String _dateLabel,
                          final String _date,
                          final String _detail,
                          final String _csUrlReplaceText,
                          final String _csUrl,
                          final String _csEmail) {
        super();
        title = _title;
        description = _description;
        userIdLabel = _userIDLabel;
        userId = _userID;
        reasonLabel = _reasonLabel;
        reason = _reason;
        dateLabel = _dateLabel;
        date = _date;
        detail = _detail;
        csUrlReplaceText = _csUrlReplaceText;
        csUrl = _csUrl;
        csEmail = _csEmail;
    }

    // Quotes and escapes a value so it can be passed as a JavaScript string literal.
    private static String toJsString(String value) {
        // String.valueOf turns a null field into "null", so the script gets the quoted string
        // "null" and not a JavaScript null; for example, a null reason is emitted as "null".
        return JSONObject.quote(String.valueOf(value));
    }

    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // The target function name comes from the URL's callback query parameter, for example cb
        // from a URL ending in ?callback=cb.
        final String callback = Uri.parse(url).getQueryParameter("callback");
        // An empty callback is only logged; the call string is still built and run after this
        // check.
        if (TextUtils.isEmpty(callback)) {
            Logger.w("ContentValues", "BanInfo callback parameter is empty.");
        }
        // Builds javascript:cb("title", "description", ...), with twelve positional string
        // arguments. Moving any append line changes which value fills which parameter of the page
        // function.
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append(callback);
        sb.append("(");
        sb.append(toJsString(title));
        sb.append(", " + toJsString(description));
        sb.append(", " + toJsString(userIdLabel));
        sb.append(", " + toJsString(userId));
        sb.append(", " + toJsString(reasonLabel));
        sb.append(", " + toJsString(reason));
        sb.append(", " + toJsString(dateLabel));
        sb.append(", " + toJsString(date));
        sb.append(", " + toJsString(detail));
        sb.append(", " + toJsString(csUrlReplaceText));
        sb.append(", " + toJsString(csUrl));
        sb.append(", " + toJsString(csEmail));
        sb.append(")");
        Logger.d("ContentValues", "call " + sb.toString());
        // evaluateJavascript is only available from API 19. Its result is passed to the
        // ValueCallback and logged; older versions run the same text as a javascript: URL.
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

        // Returns true in every case, including when the callback was empty.
        return true;
    }

    /**
     * Keys must match the ones read in CREATOR.createFromParcel; the whole state travels as one
     * Bundle.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("user_id_label", userIdLabel);
        bundle.putString("user_id", userId);
        bundle.putString("reason_label", reasonLabel);
        bundle.putString("reason", reason);
        bundle.putString("date_label", dateLabel);
        bundle.putString("date", date);
        bundle.putString("detail", detail);
        bundle.putString("cs_url_replace_text", csUrlReplaceText);
        bundle.putString("cs_url", csUrl);
        bundle.putString("cs_email", csEmail);

        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

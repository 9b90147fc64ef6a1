/*
 * Converts an HTML string to styled text, choosing the Html.fromHtml overload by API level; null
 * or empty input is returned unchanged.
 */
package com.pridalio.android.push.message;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

public class HtmlCompat {
    private HtmlCompat() {
    }

    public static CharSequence fromHtmlString(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }
}

package com.pridalio.android.gamebase.base.web.protocol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocol;

import java.net.URISyntaxException;

/**
 * Handles "intent:" URLs by starting the described activity, or the store page for its package
 * when that package has no launch intent.
 */
public class IntentProtocol implements WebProtocol {
    public static final String SCHEME = "intent";
    public static final String AUTHORITY = "";

    /**
     * Processes Intent URIs. If the target app is not installed, its market page is opened instead.
     *
     * @param activity An Android activity object.
     * @param webView  The {@link android.webkit.WebView} object hosted by the
     *                 activity.
     * @param url      Intent URI
     * @return {@code true}: The intent URI was handled by starting the app or its market page.
     * {@code false}: The URI is not an intent URI, could not be parsed, or no activity could handle it.
     */
    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d("IntentProtocol", "shouldHandleCustomScheme(" + url + ")");
        Preconditions.checkNotNull(url, "url");
        Uri uri = Uri.parse(url);

        if (null == uri || !uri.getScheme().equalsIgnoreCase(SCHEME)) {
            return false;
        }

        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Component and selector from the URL are dropped, so the intent resolves only by
            // action, data and categories. BROWSABLE limits matches to activities that accept
            // links from a browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            PackageManager packageManager = activity.getPackageManager();

            Intent appIntent = packageManager.getLaunchIntentForPackage(intent.getPackage());
            if (appIntent != null) {
                activity.startActivity(intent);
            } else {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                activity.startActivity(marketIntent);
            }

            // True once either activity starts. A parse error or no matching activity falls
            // through to false.
            return true;
        } catch (URISyntaxException ex) {
            Logger.i("IntentProtocol", "Intent parse error.", ex);
        } catch (ActivityNotFoundException ex) {
            Logger.i("IntentProtocol", "No activity found for intent.", ex);
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<IntentProtocol> CREATOR = new Parcelable.Creator<IntentProtocol>() {
        public IntentProtocol createFromParcel(Parcel in) {
            return new IntentProtocol();
        }

        public IntentProtocol[] newArray(int size) {
            return new IntentProtocol[size];
        }
    };
}

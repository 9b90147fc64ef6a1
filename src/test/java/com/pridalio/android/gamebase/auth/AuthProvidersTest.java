package com.pridalio.android.gamebase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity;
import com.pridalio.android.gamebase.auth.google.AuthGoogle;
import com.pridalio.android.gamebase.auth.webview.MemberWebViewLoginProvider;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthProvidersTest {
    /**
     * Indexes follow the order of login attempts within one test; for example, results.get(1) is
     * the second attempt's outcome.
     */
    private final List<Object> results = new ArrayList<>();
    private final AuthProvider.LoginCallback callback = new AuthProvider.LoginCallback() {
        @Override
        public void onSuccess(AuthProviderCredential credential, AuthProviderProfile profile) {
            results.add(credential);
        }

        @Override
        public void onFailure(GamebaseException ex) {
            results.add(ex);
        }

        @Override
        public void onCancel(Intent data) {
            results.add("cancel");
        }
    };

    /**
     * The SDK map holds only the login URL and the provider map holds only a clientId of the form
     * name-client, for example google-client; the fourth argument is left null.
     */
    private static AuthProviderConfiguration configuration(String providerName, String loginUrl) {
        Map<String, Object> sdk = new HashMap<>();
        sdk.put(AuthProviderConfiguration.GAMEBASE_LOGIN_URL, loginUrl);
        Map<String, Object> idp = new HashMap<>();
        idp.put("clientId", providerName + "-client");
        return new AuthProviderConfiguration(providerName, sdk, idp, null);
    }

    @Test
    public void googleSignInGivesTheServerAuthCodeOrACancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthProviderConfiguration config = configuration("google", null);
        AuthGoogle google = new AuthGoogle();
        // With a clientId present, initialization records no exception; the configuration with
        // null maps below is expected to record one.
        google.initialize(activity.getApplicationContext(), config);
        assertNull(google.getException());

        google.authorize(activity, config, callback);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // 1000 is the sign-in request code, and the same code must be passed back to
        // onActivityResult.
        assertEquals(1000, signIn.requestCode);
        // Feeding the sign-in intent back with RESULT_OK yields a credential whose authorization
        // code is also reported as the access token.
        google.onActivityResult(1000, Activity.RESULT_OK, signIn.intent);
        AuthProviderCredential credential = (AuthProviderCredential) results.get(0);
        assertEquals("google", credential.getProviderName());
        assertNotNull(credential.getAuthorizationCode());
        assertEquals(credential.getAuthorizationCode(), google.getAccessToken());
        assertNotNull(google.getUserId());

        google.authorize(activity, config, callback);
        // A canceled result with no data goes to onCancel, which the callback records as "cancel"
        // at index 1.
        google.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", results.get(1));

        AuthGoogle noClient = new AuthGoogle();
        // With no provider settings there is no clientId, and initialize is expected to keep an
        // exception for getException.
        noClient.initialize(activity.getApplicationContext(), new AuthProviderConfiguration("google", null, null, null));
        assertNotNull(noClient.getException());
    }

    @Test
    public void memberWebViewLoginEndsOnTheCallbackUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthProviderConfiguration config = configuration("hangame", "http://127.0.0.1:8/login");
        // isAvailable is forced to true so that authorize runs regardless of the provider's own
        // availability check.
        MemberWebViewLoginProvider provider = new MemberWebViewLoginProvider() {
            @Override
            public boolean isAvailable() {
                return true;
            }
        };
        provider.initialize(activity.getApplicationContext(), config);

        provider.authorize(activity, config, callback);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 38503 is the provider's request code, and the url extra carries the provider name as
        // socialNetworkingServiceCode.
        assertEquals(38503, started.requestCode);
        assertTrue(started.intent.getStringExtra("url").contains("socialNetworkingServiceCode=hangame"));
        // A callback carrying a session finishes the login activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, finishLogin(started.intent, "gamebase://toast.gamebase/auth?session=alice").getResultCode());
        // lastLogin was just set by finishLogin, so its result intent is the one this attempt's
        // provider call must read.
        provider.onActivityResult(38503, Activity.RESULT_OK, shadowOf(lastLogin).getResultIntent());
        // The session query value becomes the member one-time session, and the provider name comes
        // from the configuration.
        assertEquals("alice", ((AuthProviderCredential) results.get(0)).getMemberOneTimeSession());
        assertEquals("hangame", ((AuthProviderCredential) results.get(0)).getProviderName());

        // A callback with neither a session, a token nor a code is an error result.
        provider.authorize(activity, config, callback);
        started = shadowOf(activity).getNextStartedActivityForResult();
        // The activity ends with RESULT_FIRST_USER, and the provider turns that result into a
        // GamebaseException with code 3009 at index 1.
        assertEquals(Activity.RESULT_FIRST_USER, finishLogin(started.intent, "gamebase://toast.gamebase/auth?state=1").getResultCode());
        provider.onActivityResult(38503, Activity.RESULT_FIRST_USER, shadowOf(lastLogin).getResultIntent());
        assertEquals(3009, ((GamebaseException) results.get(1)).getCode());

        // A session ending in base64 padding is handed on whole.
        provider.authorize(activity, config, callback);
        started = shadowOf(activity).getNextStartedActivityForResult();
        // The result code is not checked here; the value ends in '=' and must arrive with its
        // padding intact and undecoded.
        finishLogin(started.intent, "gamebase://toast.gamebase/auth?session=YWxpY2U=");
        provider.onActivityResult(38503, Activity.RESULT_OK, shadowOf(lastLogin).getResultIntent());
        assertEquals("YWxpY2U=", ((AuthProviderCredential) results.get(2)).getMemberOneTimeSession());

        // A one-time auth code alone is a credential too.
        provider.authorize(activity, config, callback);
        started = shadowOf(activity).getNextStartedActivityForResult();
        // code=1 ends with RESULT_OK and lands in the credential's authorization code rather than
        // its session.
        assertEquals(Activity.RESULT_OK, finishLogin(started.intent, "gamebase://toast.gamebase/auth?code=1").getResultCode());
        provider.onActivityResult(38503, Activity.RESULT_OK, shadowOf(lastLogin).getResultIntent());
        assertEquals("1", ((AuthProviderCredential) results.get(3)).getAuthorizationCode());
    }

    /**
     * Each finishLogin call writes this field and the lines right after it read it, so every
     * onActivityResult uses the login activity of the same attempt.
     */
    private MemberWebViewLoginActivity lastLogin;

    /**
     * Builds the login activity from the started intent and checks that it loaded the URL from the
     * url extra. It then offers the callback URL to the WebViewClient as a navigation, which must
     * finish the activity. The shadow is returned so callers can read the result code.
     */
    private ShadowActivity finishLogin(Intent intent, String callbackUrl) {
        lastLogin = Robolectric.buildActivity(MemberWebViewLoginActivity.class, intent).setup().get();
        WebView webView = lastLogin.findViewById(R.id.webview);
        assertEquals(intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(callbackUrl));
        assertTrue(lastLogin.isFinishing());
        return shadowOf(lastLogin);
    }

    /**
     * A minimal main-frame GET with a user gesture, no redirect and no headers;
     * shouldOverrideUrlLoading only needs its URL here.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }
}

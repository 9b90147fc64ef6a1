/*
 * Checks that ProviderManager logs in by provider name. It is set up from the idP map in the
 * gateway JSON and then given the matching launching info. Guest answers at once with the guest
 * UUID. Google answers only after its started activity's result is passed back. Hangame starts
 * MemberWebViewLoginActivity without answering, and facebook fails as unsupported. One callback
 * writes either the credential or the exception into a single shared slot, so each check reads
 * whatever the last call left there.
 */
package com.pridalio.android.gamebase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity;
import com.pridalio.android.gamebase.auth.webview.ProviderManager;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The providers the gateway data's launching info lists, created and logged in to by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderManagerTest {
    /**
     * One-element array so the anonymous callback can store the outcome: an AuthProviderCredential
     * on success or a GamebaseException on failure, which each assert casts to the type it
     * expects.
     */
    private final Object[] result = new Object[1];
    private final GamebaseDataCallback<AuthProviderCredential> callback = new GamebaseDataCallback<AuthProviderCredential>() {
        @Override
        public void onCallback(AuthProviderCredential credential, GamebaseException exception) {
            result[0] = (exception != null) ? exception : credential;
        }
    };

    @Test
    public void guestGoogleAndTheWebViewLoginComeFromTheLaunchingIdPs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesUtil.initialize(activity.getApplicationContext());
        // The guest check below compares the access token with GamebaseSystemInfo's guest UUID, so
        // GamebaseSystemInfo and the preferences are initialized before any login.
        GamebaseSystemInfo.getInstance().initialize(activity.getApplicationContext(), new GamebaseLanguage());
        // The path is relative to the directory the tests run from; its getLaunching object
        // supplies both the idP map and the LaunchingInfo.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/gateway.json").toPath()), StandardCharsets.UTF_8));
        ProviderManager providers = new ProviderManager();
        providers.initialize(activity.getApplicationContext(),
                JsonUtil.toMap(data.getJSONObject("getLaunching").getJSONObject("launching").getJSONObject("app").getJSONObject("idP")),
                null, false);
        // The same getLaunching object that held the idP map is parsed as LaunchingInfo and passed
        // after initialize.
        providers.onLaunchingInfoUpdate(ValueObject.fromJson(data.getJSONObject("getLaunching").toString(), LaunchingInfo.class));

        providers.loginProvider(activity, "guest", null, callback);
        assertEquals(GamebaseSystemInfo.getInstance().getGuestUUID(), ((AuthProviderCredential) result[0]).getAccessToken());

        providers.loginProvider(activity, "google", null, callback);
        // Google login starts an activity for result. Feeding its request code and intent back
        // with RESULT_OK is what makes the callback receive a credential with an authorization
        // code.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        providers.onActivityResult(signIn.requestCode, Activity.RESULT_OK, signIn.intent);
        assertNotNull(((AuthProviderCredential) result[0]).getAuthorizationCode());
        assertNotNull(providers.getProviderIdPCode("google"));

        // Cleared so that the null check below proves the hangame call did not answer, rather than
        // seeing google's leftover credential.
        result[0] = null;
        providers.loginProvider(activity, "hangame", null, callback);
        assertEquals(MemberWebViewLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Hangame only launches the web login activity, so nothing reaches the callback yet.
        assertNull(result[0]);

        providers.loginProvider(activity, "facebook", null, callback);
        // Facebook comes back through the same callback as a GamebaseException with
        // AUTH_NOT_SUPPORTED_PROVIDER.
        assertEquals(GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER, ((GamebaseException) result[0]).getCode());
    }
}

/*
 * Adapts Google Sign-In, through a GoogleApiClient, to the AuthProvider contract. initialize
 * validates its inputs and builds the client, and authorize, logout and withdraw each record the
 * requested operation in state before running it. When the client is not connected yet, the
 * operation waits: connect is called, and onConnected replays whatever state holds. Login launches
 * the sign-in screen on the caller's activity, and onActivityResult receives both that result and
 * the outcome of any connection resolution. A successful account becomes a credential built from
 * the server auth code and a GoogleProfile, and each login callback is notified at most once.
 */
package com.pridalio.android.gamebase.auth.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ParameterValidator;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtility;

public class AuthGoogle implements AuthProvider, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * NONE means no operation is pending; the other values name the operation that onConnected
     * replays once the client connects.
     */
    private enum OperatingState {
        NONE, LOGIN, LOGOUT, WITHDRAW
    }

    /**
     * Host activity of the current login, set by authorize and cleared whenever a login is
     * reported or cancelled; the sign-in screen, the resolution flow and the error dialog all use
     * it.
     */
    private Activity activity;
    /**
     * Stays null when initialize stops at a validation error; the other methods dereference it, so
     * initialize must succeed first.
     */
    private GoogleApiClient client;

    /**
     * Operation that was requested but may not have run yet; it goes back to NONE when a sign-out,
     * revoke or sign-in result arrives, or when a connection attempt fails or is declined.
     */
    private OperatingState state;
    private String providerName;

    /**
     * Set only on a successful login and cleared by logout and withdraw, so getAccessToken returns
     * null outside a logged-in session.
     */
    private AuthProviderCredential credential;
    private GoogleProfile profile;

    /**
     * Pending login callback; it is nulled right after its first notification, so it fires only
     * once.
     */
    private AuthProvider.LoginCallback callback;
    /**
     * Holds the result of the last validation run in initialize and is returned by getException;
     * it is null once every input passes.
     */
    private GamebaseException initError;

    //----------------------------------------------------------------------------------------------
    // Google Client Helper Method
    //----------------------------------------------------------------------------------------------
    private void connectClient() {
        Logger.d("AuthGoogle", "connect()");
        client.connect();
    }

    private boolean isClientConnected() {
        return client.isConnected();
    }

    /**
     * Reports the pending login as cancelled, passing null, and then releases the callback and the
     * activity.
     */
    private void clearCallback() {
        if (callback != null) {
            callback.onCancel(null);
            callback = null;
        }

        activity = null;
    }

    /**
     * Revokes the app's access for the signed-in account; it does nothing if the client is not
     * connected, and state returns to NONE only when the asynchronous result arrives.
     */
    private void revokeAccess() {
        Logger.d("AuthGoogle", "revokeAccess()");

        if (isClientConnected()) {
            Auth.GoogleSignInApi.revokeAccess(client).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            Logger.d(
                                    "AuthGoogle",
                                    "revokeAccess result(" + status.getStatusCode() + "): " +
                                            status.getStatusMessage()
                            );
                            state = OperatingState.NONE;
                        }
                    }
            );
        }
    }

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_SIGN_IN; this needs a connected
     * client and the activity that authorize stored.
     */
    private void startSignInIntent() {
        Logger.d("AuthGoogle", "signIn()");

        if (isClientConnected()) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(client);
            activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
        }
    }

    /**
     * Signs the account out asynchronously; it is skipped when the client is not connected, and
     * state goes back to NONE in the result callback.
     */
    private void signOutClient() {
        Logger.d("AuthGoogle", "signOut()");

        if (isClientConnected()) {
            Auth.GoogleSignInApi.signOut(client).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            Logger.d(
                                    "AuthGoogle",
                                    "signOut result(" + status.getStatusCode() + "): " +
                                            status.getStatusMessage()
                            );
                            state = OperatingState.NONE;
                        }
                    }
            );
        }
    }

    //----------------------------------------------------------------------------------------------
    // Override Method
    //----------------------------------------------------------------------------------------------
    @Override
    public String getAccessToken() {
        if (credential == null) {
            return null;
        }

        return credential.getAuthorizationCode();
    }

    @Override
    public String getUserId() {
        if (profile == null) {
            return null;
        }

        return profile.getUserId();
    }

    @Override
    public AuthProviderProfile getProfile() {
        return profile;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.d("AuthGoogle", "onConnected()");

        // Runs whichever operation was recorded while the client was disconnected; with NONE
        // nothing happens.
        invokeSignInApiByState(state);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.d("AuthGoogle", "onConnectionFailed()");

        // A resolvable failure opens its resolution screen, whose outcome returns to
        // onActivityResult under REQUEST_CODE_RESOLUTION.
        if (result.hasResolution()) {
            try {
                Logger.v("AuthGoogle", "Start resolution for result.");
                result.startResolutionForResult(activity, REQUEST_CODE_RESOLUTION);
            } catch (IntentSender.SendIntentException ex) {
                Logger.v("AuthGoogle", "There was an error with the resolution intent. Try again.");
                // Retrying connect leads back either to onConnected or to this method.
                client.connect();
            }

        } else {
            // Only a login shows the Play services error dialog; logout and withdraw just reset
            // state.
            if (state == OperatingState.LOGIN) {
                Logger.v("AuthGoogle", "Show dialog using GoogleApiAvailability.getErrorDialog().");
                showErrorDialog(result.getErrorCode());
            }

            // The connection error becomes the cause of a 3009 Gamebase error, the code that every
            // login failure in this class uses.
            if (callback != null) {
                notifyLoginFailure(GamebaseError.newError(TAG_AUTH_GOOGLE, 3009,
                        new GamebaseException(TAG_AUTH_GOOGLE, result.getErrorCode(), result.getErrorMessage())));
            }

            state = OperatingState.NONE;
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // State is left unchanged here, so the next onConnected replays it.
        Logger.d("AuthGoogle", "onConnectionSuspended()");
    }

    @Override
    public void initialize(final Context applicationContext, final AuthProviderConfiguration authProviderConfiguration) {
        Logger.d("AuthGoogle", "initialize()");

        // Each check stores its error and returns at the first failure, leaving the client unbuilt
        // and state unset.
        initError = ParameterValidator.validate(applicationContext, "applicationContext");
        if (initError != null) {
            return;
        }

        initError = ParameterValidator.validate(authProviderConfiguration, "authProviderInfo");
        if (initError != null) {
            return;
        }

        // Read from resources only so the Play services version can be logged.
        int version = applicationContext.getResources().getInteger(R.integer.google_play_services_version);

        Logger.d("AuthGoogle", "Auth Google Adapter Version: " + GoogleAuthVersion.VERSION);
        Logger.d("AuthGoogle", "Google Play Service Version: " + version);

        // This is taken before clientId is validated, so it is set even when that check fails; it
        // labels the credential built on login.
        providerName = authProviderConfiguration.getProviderName();

        final String clientId = authProviderConfiguration.getClientId();
        initError = ParameterValidator.validate(clientId, "clientId");
        if (initError != null) {
            return;
        }

        Logger.i("AuthGoogle", "clientId: " + clientId);

        // Default sign-in (user ID and basic profile), plus an ID token and a server auth code
        // for the client ID.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestServerAuthCode(clientId)
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by signInOptions.
        client = new GoogleApiClient.Builder(applicationContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        // Nothing is pending until authorize, logout or withdraw is called.
        state = OperatingState.NONE;
    }

    @Override
    public void authorize(final Activity activity,
                      AuthProviderConfiguration authProviderConfiguration,
                      final AuthProvider.LoginCallback callback) {
        Logger.d("AuthGoogle", "login()");

        // Kept for the whole asynchronous login, because the sign-in screen may be started later
        // from onConnected.
        this.activity = activity;
        this.callback = callback;

        invokeSignInApiByState(OperatingState.LOGIN);
    }

    @Override
    public void logout(final Activity activity, AuthProvider.AuthCallback callback) {
        Logger.d("AuthGoogle", "logout()");

        // If the client is disconnected this only connects, and sign-out runs later in
        // onConnected; in either case the local credential and profile are cleared, and onLogout
        // fires immediately without waiting for the sign-out result.
        invokeSignInApiByState(OperatingState.LOGOUT);
        credential = null;
        profile = null;

        if (callback != null) {
            callback.onLogout();
        }
    }

    @Override
    public void withdraw(final Activity activity, AuthProvider.AuthListener callback) {
        Logger.d("AuthGoogle", "withdraw()");

        // Follows the same pattern as logout, with revokeAccess as the operation that may be
        // deferred.
        invokeSignInApiByState(OperatingState.WITHDRAW);
        credential = null;
        profile = null;

        if (callback != null) {
            callback.onWithdraw();
        }
    }

    @Override
    public GamebaseException getException() {
        return initError;
    }

    /**
     * Records the requested operation and runs it at once if the client is connected; otherwise it
     * connects and leaves the work to onConnected. Example: authorize on a fresh client sets LOGIN
     * and connects, and startSignInIntent runs only when onConnected calls back here with LOGIN.
     */
    private void invokeSignInApiByState(OperatingState state) {
        Logger.d("AuthGoogle", "invokeSignInApiByState(" + state + ")");

        // Must be set before connecting, because onConnected reads this field.
        this.state = state;

        if (!isClientConnected()) {
            connectClient();
            return;
        }

        switch (state) {
            case LOGIN:
                startSignInIntent();
                break;

            case LOGOUT:
                signOutClient();
                break;

            case WITHDRAW:
                revokeAccess();
                break;

            case NONE:
            default:
                break;
        }
    }

    /**
     * Turns a sign-in result into at most one notification: a cancel for null or
     * SIGN_IN_CANCELLED, a failure for other errors or a missing server auth code, and a success
     * otherwise.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Logger.d("AuthGoogle", "handleSignInResult: " + (result == null ? "null" : result.isSuccess()));

        if (result == null) {
            clearCallback();

        } else {
            if (result.isSuccess()) {
                Logger.v("AuthGoogle", "Signed in successfully.");

                GoogleSignInAccount acct = result.getSignInAccount();
                Preconditions.checkNotNull(acct, "acct");

                String personName = acct.getDisplayName();
                String personGivenName = acct.getGivenName();
                String personFamilyName = acct.getFamilyName();
                String personEmail = acct.getEmail();
                String personId = acct.getId();
                Uri personPhoto = acct.getPhotoUrl();

                String idToken = acct.getIdToken();
                String serverAuthCode = acct.getServerAuthCode();

                Logger.i("AuthGoogle", "personName: " + personName);
                Logger.i("AuthGoogle", "personGivenName: " + personGivenName);
                Logger.i("AuthGoogle", "personFamilyName: " + personFamilyName);
                Logger.i("AuthGoogle", "personEmail: " + personEmail);
                Logger.i("AuthGoogle", "personId: " + personId);
                Logger.i("AuthGoogle", "personPhoto: " + personPhoto);
                // Tokens are secrets; only their presence is logged.
                Logger.i("AuthGoogle", "idToken: " + (idToken == null ? "null" : "<hidden>"));
                Logger.i("AuthGoogle", "serverAuthCode: " + (serverAuthCode == null ? "null" : "<hidden>"));

                // Login needs the server auth code requested in initialize; without it the login
                // fails even though Google sign-in itself succeeded.
                if (serverAuthCode == null) {
                    Logger.w("AuthGoogle", "Google serverAuthCode is null");
                    notifyLoginFailure(GamebaseError.newErrorWithAppendMessage(
                            TAG_AUTH_GOOGLE, 3009,
                            "Google serverAuthCode is null"));

                } else {
                    // The server auth code goes into the credential that getAccessToken reads.
                    credential = new AuthProviderCredential(providerName, serverAuthCode);
                    profile = new GoogleProfile();
                    profile.setDisplayName(personName);
                    profile.setGivenName(personGivenName);
                    profile.setFamilyName(personFamilyName);
                    profile.setEmail(personEmail);
                    profile.setId(personId);
                    // The photo entry is left unset when the account has no photo URL.
                    if (personPhoto != null) {
                        profile.setPhotoUrl(personPhoto.toString());
                    }

                    notifyLoginSuccess(credential, profile);
                }

            } else {
                Logger.v("AuthGoogle", "Signed out.");

                int resultStatusCode = result.getStatus().getStatusCode();

                String resultStatusMessage = result.getStatus().getStatusMessage();
                // When there is a status message it is put before the code name: message M with
                // code name S gives "M (S)", and with no message the text stays S.
                String resultStatusCodeString = GoogleSignInStatusCodes.getStatusCodeString(resultStatusCode);
                if (!StringUtility.isNullOrEmpty(resultStatusMessage)) {
                    resultStatusCodeString = resultStatusMessage + " (" + resultStatusCodeString + ")";
                }

                Logger.v("AuthGoogle", "resultStatusCode: " + resultStatusCode);
                Logger.v("AuthGoogle", "resultStatusMessage: " + resultStatusCodeString);

                // A user cancellation is reported as a cancel, not as a failure.
                if (resultStatusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    clearCallback();

                } else {
                    // Any other status becomes a 3009 failure whose cause carries the status code
                    // and the text built above.
                    notifyLoginFailure(GamebaseError.newError(TAG_AUTH_GOOGLE, 3009,
                            new GamebaseException(GoogleSignInResult.class.getCanonicalName(), resultStatusCode, resultStatusCodeString)));
                }
            }
        }

        // Reset after every result, whatever the outcome.
        state = OperatingState.NONE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("AuthGoogle", "onActivityResult(" + requestCode + ", " + resultCode + ", " + (data == null ? "null" : data.toString()) + ")");

        // Results are handled only while a login is pending, and this applies to resolution
        // results too.
        if (callback == null) {
            Logger.v("AuthGoogle", "login callback is null. do not proceed further sign-in process.");
            return;
        }

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // A null result from the intent is handled as a cancel.
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else if (requestCode == REQUEST_CODE_RESOLUTION) {
            // After a successful resolution, reconnecting lets onConnected rerun the recorded
            // operation; a declined resolution ends the login as cancelled.
            if (resultCode == Activity.RESULT_OK) {
                connectClient();
            } else {
                state = OperatingState.NONE;
                clearCallback();
            }
        }
    }

    /**
     * Shows the dialog only when an activity is held and Play services supplies one; the dialog's
     * outcome also arrives as REQUEST_CODE_RESOLUTION.
     */
    private void showErrorDialog(int errorCode) {
        if (activity != null) {
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, REQUEST_CODE_RESOLUTION);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Both notify methods hand the outcome to the pending callback once and then release the
     * activity, even when no callback is pending.
     */
    private void notifyLoginSuccess(final AuthProviderCredential credential,
                                    final AuthProviderProfile profile) {
        if (callback != null) {
            callback.onSuccess(credential, profile);
            callback = null;
        }
        activity = null;
    }

    private void notifyLoginFailure(final GamebaseException exception) {
        if (callback != null) {
            callback.onFailure(exception);
            callback = null;
        }

        activity = null;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Domain of the outer Gamebase errors built when a login fails.
     */
    private static final String TAG_AUTH_GOOGLE = "com.pridalio.android.gamebase.auth.google.AuthGoogle";

    /**
     * Distinct request codes let onActivityResult tell a sign-in result from a resolution result.
     */
    private final static int REQUEST_CODE_SIGN_IN = 1000;
    private final static int REQUEST_CODE_RESOLUTION = 1001;
}

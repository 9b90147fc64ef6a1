/*
 * Runs the login, logout, mapping, withdrawal and transfer clients against a new gateway in each
 * test. All clients share the WebSocketManager singleton, which setUp starts on the gateway's URL
 * with a one-thread scheduled executor and tearDown disconnects. Each call is wrapped in a Result:
 * the callback fills it and await idles the main looper until it is done, so every test reads as a
 * sequence of steps. Guest logins are keyed by a device string, and the same device returns the
 * same user; the device banned-device comes back banned.
 */
package com.pridalio.android.gamebase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.accounttransfer.TransferAccountApi;
import com.pridalio.android.gamebase.accounttransfer.TransferAccountClient;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.login.AuthLoginApi;
import com.pridalio.android.gamebase.auth.login.AuthLoginImpl;
import com.pridalio.android.gamebase.auth.logout.AuthLogoutApi;
import com.pridalio.android.gamebase.auth.logout.AuthLogoutImpl;
import com.pridalio.android.gamebase.auth.mapping.AuthMappingApi;
import com.pridalio.android.gamebase.auth.mapping.AuthMappingImpl;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.withdrawal.AuthWithdrawal;
import com.pridalio.android.gamebase.withdrawal.WithdrawalClient;
import com.pridalio.android.gamebase.withdrawal.WithdrawalService;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account clients (login, logout, mapping, withdrawal, transfer) against the gateway
 * stand-in's account state.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountClientsTest {
    /**
     * Passed to every client, including the logout client built inside the first test.
     */
    private static final String VERSION = "v1.3.2";
    private static final String APP_ID = "app-1";

    private GatewayStandIn gateway;
    private ScheduledExecutorService executor;
    private AuthLoginImpl login;
    private AuthMappingImpl mapping;
    private AuthWithdrawal withdrawal;
    private TransferAccountClient transfer;
    /**
     * Both configurations hold only a provider name; the credential passed with each call carries
     * the device or the auth code.
     */
    private final AuthProviderConfiguration guest = new AuthProviderConfiguration("guest", null, null, null);
    private final AuthProviderConfiguration google = new AuthProviderConfiguration("google", null, null, null);

    /**
     * One call's outcome: its data or error, and a token login's two flags.
     */
    private static final class Result<T> {
        /**
         * done is volatile and written last in set, so once the polling thread sees it true, the
         * data, error and flags written before it are visible too.
         */
        volatile boolean done;
        T data;
        GamebaseException error;
        /**
         * Only a token login failure fills the two flags; every other call leaves them false.
         */
        boolean resetToken;
        boolean resetProvider;

        void set(T data, GamebaseException error) {
            this.data = data;
            this.error = error;
            done = true;
        }

        /**
         * Returns itself so a call can be chained, as in logout.await().error; fails the test
         * after 20 seconds.
         */
        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayStandIn(new File("stubs/data/gateway.json"));
        executor = Executors.newScheduledThreadPool(1);
        WebSocketManager socket = WebSocketManager.getInstance();
        socket.init(gateway.start(), executor);
        login = new AuthLoginImpl(socket, VERSION, APP_ID);
        mapping = new AuthMappingImpl(socket, VERSION, APP_ID);
        withdrawal = new AuthWithdrawal(socket, VERSION, APP_ID);
        transfer = new TransferAccountClient(socket, VERSION, APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        WebSocketManager.getInstance().disconnect();
        executor.shutdownNow();
        gateway.shutdown();
    }

    /**
     * Both callbacks fill the result, so a failure such as a ban also ends the wait and keeps the
     * token that came with it.
     */
    private Result<AuthToken> idPLogin(AuthProviderConfiguration config, AuthProviderCredential credential) throws Exception {
        final Result<AuthToken> result = new Result<>();
        login.requestIdpLogin(config, credential, new AuthLoginApi.IdpLoginCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                result.set(authToken, null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException e) {
                result.set(authToken, e);
            }
        });
        return result.await();
    }

    private AuthToken guestLogin(String device) throws Exception {
        // The error is discarded, so tests use this only where the login must succeed; a failure
        // shows up later as a missing or wrong token.
        return idPLogin(guest, new AuthProviderCredential("guest", device, null)).data;
    }

    private Result<AuthToken> tokenLogin(String accessToken) throws Exception {
        final Result<AuthToken> result = new Result<>();
        login.requestTokenLogin("guest", accessToken, null, new AuthLoginApi.TokenLoginCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                result.set(authToken, null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception, boolean retry, boolean logout) {
                // The flags are stored before set writes done, so they are ready when await
                // returns.
                result.resetToken = retry;
                result.resetProvider = logout;
                result.set(authToken, exception);
            }
        });
        return result.await();
    }

    private Result<AuthToken> addMapping(AuthToken user, String forcingMappingKey) throws Exception {
        final Result<AuthToken> result = new Result<>();
        AuthMappingApi.AddMappingCallback callback = new AuthMappingApi.AddMappingCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                result.set(authToken, null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                result.set(authToken, exception);
            }
        };
        // Every mapping uses the same google auth code, so all mappings in a test point at one
        // google account, which is why the second user's mapping clashes with the first.
        AuthProviderCredential credential = new AuthProviderCredential("google", "auth-code-1");
        // Without a key the plain request is sent; with a key, the forcible request that takes the
        // mapping away from its current owner.
        if (forcingMappingKey == null) {
            mapping.requestAddMapping(user.getUserId(), user.getAccessToken(), google, credential, callback);
        } else {
            mapping.requestAddMappingForcibly(user.getUserId(), user.getAccessToken(), forcingMappingKey, google, credential, callback);
        }
        return result.await();
    }

    private Result<AuthToken> removeMapping(AuthToken user, String providerName) throws Exception {
        final Result<AuthToken> result = new Result<>();
        mapping.requestRemoveMapping(providerName, user.getUserId(), user.getAccessToken(), new AuthMappingApi.RemoveMappingCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                result.set(authToken, null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                result.set(authToken, exception);
            }
        });
        return result.await();
    }

    @Test
    public void loginThenTokenLoginThenLogoutAfterWhichTheTokenIsRefusedWithItsResetFlags() throws Exception {
        AuthToken first = guestLogin("device-1");
        assertNotNull(first.getUserId());
        // A guest login alone maps only the guest provider.
        assertEquals(Arrays.asList("guest"), first.getAuthMappingInfoKeyList());

        // The first login's access token is accepted again and gives the same user back.
        Result<AuthToken> again = tokenLogin(first.getAccessToken());
        assertNull(again.error);
        assertEquals(first.getUserId(), again.data.getUserId());

        final Result<Void> logout = new Result<>();
        new AuthLogoutImpl(WebSocketManager.getInstance(), VERSION, APP_ID).requestLogout(first.getUserId(), first.getAccessToken(),
                new AuthLogoutApi.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        logout.set(null, null);
                    }

                    @Override
                    public void onFailure(GamebaseException exception) {
                        logout.set(null, exception);
                    }
                });
        assertNull(logout.await().error);

        // After logout the old token is refused with both reset flags set.
        Result<AuthToken> refused = tokenLogin(first.getAccessToken());
        assertEquals(GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO, refused.error.getCode());
        assertTrue(refused.resetToken);
        assertTrue(refused.resetProvider);
        // A new guest login from device-1 still finds the same user, so logout ended the token,
        // not the account.
        assertEquals(first.getUserId(), guestLogin("device-1").getUserId());
    }

    @Test
    public void aBannedLoginCarriesItsBanInfo() throws Exception {
        // The gateway treats this device string as banned.
        Result<AuthToken> banned = idPLogin(guest, new AuthProviderCredential("guest", "banned-device", null));
        assertEquals(GamebaseError.BANNED_MEMBER, banned.error.getCode());
        BanInfo banInfo = BanInfo.from(banned.error);
        assertNotNull(banInfo.userId);
        assertEquals("TEMPORARY", banInfo.banType);
        // The ban is temporary, and its end comes after its start.
        assertTrue(banInfo.endDate > banInfo.beginDate);
        // BanInfo.from returns null for an error that is not a ban, here an unknown token.
        assertNull(BanInfo.from(tokenLogin("no-such-token").error));
    }

    @Test
    public void aMappingUsedByAnotherUserIsRefusedThenTakenForciblyAndTheLastMappingStays() throws Exception {
        AuthToken first = guestLogin("device-1");
        // The first mapping adds google after guest, and a second request for the same provider on
        // the same user is refused.
        assertEquals(Arrays.asList("guest", "google"), addMapping(first, null).data.getAuthMappingInfoKeyList());
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP, addMapping(first, null).error.getCode());

        AuthToken second = guestLogin("device-2");
        GamebaseException used = addMapping(second, null).error;
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER, used.getCode());
        // The refusal carries a forcingMappingTicket extra, itself a JSON string, whose
        // forcingMappingKey unlocks the forcible request.
        String key = new JSONObject(used.getExtraString("forcingMappingTicket")).getString("forcingMappingKey");
        assertEquals(Arrays.asList("guest", "google"), addMapping(second, key).data.getAuthMappingInfoKeyList());

        // first has lost google to second, so guest is its last provider and cannot be removed.
        // second holds two providers and may drop google, which leaves guest.
        assertEquals(GamebaseError.AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP, removeMapping(first, "guest").error.getCode());
        assertEquals(Arrays.asList("guest"), removeMapping(second, "google").data.getAuthMappingInfoKeyList());
    }

    @Test
    public void temporaryWithdrawalIsCancelledAndWithdrawEndsTheAccount() throws Exception {
        AuthToken user = guestLogin("device-1");
        final Result<TemporaryWithdrawalInfo> temporary = new Result<>();
        withdrawal.requestTemporaryWithdrawal(user.getUserId(), user.getAccessToken(), new WithdrawalService.TemporaryWithdrawalCallback() {
            @Override
            public void onSuccess(TemporaryWithdrawalInfo info) {
                temporary.set(info, null);
            }

            @Override
            public void onFailure(GamebaseException error) {
                temporary.set(null, error);
            }
        });
        // The grace period of a temporary withdrawal ends in the future.
        assertTrue(temporary.await().data.getGracePeriodDate() > System.currentTimeMillis());

        final Result<Void> cancel = new Result<>();
        withdrawal.cancelTemporaryWithdrawal(user.getUserId(), user.getAccessToken(), new WithdrawalService.WithdrawCallback() {
            @Override
            public void onSuccess() {
                cancel.set(null, null);
            }

            @Override
            public void onFailure(GamebaseException exception) {
                cancel.set(null, exception);
            }
        });
        assertNull(cancel.await().error);
        // After the cancel, a token login still works and shows no pending withdrawal.
        assertNull(tokenLogin(user.getAccessToken()).data.getTemporaryWithdrawalInfo());

        final Result<Void> withdraw = new Result<>();
        withdrawal.requestWithdraw(user.getUserId(), user.getAccessToken(), new WithdrawalClient.WithdrawResultListener() {
            @Override
            public void onSuccess() {
                withdraw.set(null, null);
            }

            @Override
            public void onFailure(GamebaseException exception) {
                withdraw.set(null, exception);
            }
        });
        assertNull(withdraw.await().error);
        // Once the account is withdrawn, its token is refused.
        assertNotNull(tokenLogin(user.getAccessToken()).error);
    }

    /**
     * Does not await. An invalid password fails within the call itself, so the caller can check
     * done at once, and a valid one is awaited by the caller.
     */
    private Result<TransferAccountInfo> renew(AuthToken user, String password) throws Exception {
        final Result<TransferAccountInfo> result = new Result<>();
        // Manual renewal of the password only; the account password later returned is the one
        // passed in.
        transfer.renewTransferAccount(user.getUserId(), user.getAccessToken(),
                new TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.PASSWORD, null, password),
                new TransferAccountApi.RenewCallback() {
                    @Override
                    public void onSuccess(TransferAccountInfo info) {
                        result.set(info, null);
                    }

                    @Override
                    public void onError(TransferAccountInfo info, GamebaseException error) {
                        result.set(info, error);
                    }
                });
        return result;
    }

    private Result<AuthToken> transferLogin(String accountId, String password) throws Exception {
        final Result<AuthToken> result = new Result<>();
        // Logs in on a new guest device with the transfer account's id and password.
        transfer.requestTransferAccountWithIdpLogin(accountId, password, guest, new AuthProviderCredential("guest", "device-new", null),
                new TransferAccountApi.IdpLoginCallback() {
                    @Override
                    public void onSuccess(AuthToken token) {
                        result.set(token, null);
                    }

                    @Override
                    public void onError(AuthToken info, GamebaseException error) {
                        result.set(info, error);
                    }
                });
        return result.await();
    }

    @Test
    public void aTransferAccountIsIssuedQueriedRenewedAndMovesTheUser() throws Exception {
        AuthToken user = guestLogin("device-1");
        final Result<TransferAccountInfo> issued = new Result<>();
        transfer.issueTransferAccount(user.getUserId(), user.getAccessToken(), new TransferAccountApi.IssueCallback() {
            @Override
            public void onSuccess(TransferAccountInfo info) {
                issued.set(info, null);
            }

            @Override
            public void onError(TransferAccountInfo info, GamebaseException error) {
                issued.set(info, error);
            }
        });
        // The issue is awaited before the ask, so the account exists when it is queried.
        String accountId = issued.await().data.getAccountId();
        final Result<TransferAccountInfo> asked = new Result<>();
        transfer.askTransferAccount(user.getUserId(), user.getAccessToken(), new TransferAccountApi.AskCallback() {
            @Override
            public void onSuccess(TransferAccountInfo info) {
                asked.set(info, null);
            }

            @Override
            public void onError(TransferAccountInfo info, GamebaseException error) {
                asked.set(info, error);
            }
        });
        // Asking returns the account that was just issued.
        assertEquals(accountId, asked.await().data.getAccountId());

        // A refused character fails at once, before any request.
        Result<TransferAccountInfo> refused = renew(user, "pass?word");
        assertTrue(refused.done);
        assertEquals(GamebaseError.INVALID_PARAMETER, refused.error.getCode());
        // The gateway's count shows the refusal happened on the client.
        assertEquals(0, gateway.getRequestCount("renewTransferAccount"));
        // Pass-word1 passes the check, so a hyphen is allowed, and the renewed password comes back
        // unchanged.
        assertEquals("Pass-word1", renew(user, "Pass-word1").await().data.getAccountPassword());

        // A wrong password is refused with its own error code.
        assertEquals(GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_PASSWORD, transferLogin(accountId, "wrong").error.getCode());
        // The right password moves device-new onto the original user's id.
        assertEquals(user.getUserId(), transferLogin(accountId, "Pass-word1").data.getUserId());
    }
}

/*
 * Calls UnityWemixManager's init, logIn, getUserInfo, logOut and sign as the engine would, and
 * checks the one UnityPlayer message each sends back, in the form WemixManager.Method(json).
 * initWallet opens the game through Start and inits the manager against Start.walletServer with
 * Start.WALLET_CLIENT, expecting OnInitSuccess, and then clears the messages. The call helper runs
 * one engine call, lets Start.settle finish the work and asserts that exactly one message arrived.
 */
package com.talvevik.wemixauth.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.midarix.riseofstars.example.Start;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The engine's five wallet jobs through UnityWemixManager, with the wallet stand-ins of the start. */
@RunWith(RobolectricTestRunner.class)
public class UnityWemixManagerTest {
    /**
     * Two hashData items, one of type 1 with a hash and one of type 2 with a message list, so sign
     * answers with two signatures.
     */
    private static final String TWO_ITEMS = "{\"address\":\"0xabc\",\"hashData\":[{\"type\":1,\"hash\":\"0x01\"},"
            + "{\"type\":2,\"message\":[{\"type\":\"string\",\"value\":\"v\",\"name\":\"n\"}]}]}";

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh manager and no login
     * carries over.
     */
    private final UnityWemixManager manager = new UnityWemixManager();
    private Activity activity;

    @Before
    public void initWallet() throws Exception {
        activity = Start.openGame();
        UnityPlayer.messages.clear();
        manager.init(activity, Start.WALLET_CLIENT, Start.walletServer.baseUrl());
        assertEquals(List.of("WemixManager.OnInitSuccess()"), UnityPlayer.messages);
        UnityPlayer.messages.clear();
    }

    private String call(Runnable engineCall) throws Exception {
        UnityPlayer.messages.clear();
        engineCall.run();
        Start.settle();
        // The message list is the failure text, so a wrong count shows what did arrive.
        assertEquals(UnityPlayer.messages.toString(), 1, UnityPlayer.messages.size());
        return UnityPlayer.messages.get(0);
    }

    @Test
    public void initRejectsEmptyCredentials() throws Exception {
        // An empty client id is answered with code 3, bad parameter.
        assertEquals("WemixManager.OnInitError({ \"code\" : 3, \"message\" : \"bad parameter.\"})",
                call(() -> manager.init(activity, "", Start.walletServer.baseUrl())));
    }

    @Test
    public void logInGivesTokenAndWalletUser() throws Exception {
        String message = call(() -> manager.logIn(activity));
        assertTrue(message, message.startsWith("WemixManager.OnLogInSuccess({\"request_id\":"));
        // The token is 32 lowercase hex characters with the Bearer token type.
        assertTrue(message, message.matches(".*\"access_token\":\"[0-9a-f]{32}\".*\"token_type\":\"Bearer\".*"));
        assertTrue(message, message.contains("\"address\":\"" + Start.wallet.address() + "\""));
    }

    @Test
    public void getUserInfoUsesTheLoginTokenUntilLogOut() throws Exception {
        call(() -> manager.logIn(activity));
        String user = call(manager::getUserInfo);
        assertTrue(user, user.startsWith("WemixManager.OnGetUserInfoSuccess({\"user_id\":"));
        assertTrue(user, user.contains("\"address\":\"" + Start.wallet.address() + "\""));

        assertEquals("WemixManager.OnLogOut()", call(manager::logOut));
        // After logOut, getUserInfo answers code 1, not logged in, so the token from logIn is no
        // longer used.
        assertEquals("WemixManager.OnGetUserInfoError({ \"code\" : 1, \"message\" : \"not logged in.\"})",
                call(manager::getUserInfo));
    }

    @Test
    public void serverErrorReplyReachesOnLogInError() throws Exception {
        // Without the client the server answers unknown client_id; finally adds it back because
        // walletServer is shared through Start by the later tests.
        Start.walletServer.removeClient(Start.WALLET_CLIENT);
        try {
            assertEquals("WemixManager.OnLogInError({ \"code\" : 1, \"message\" : \"unknown client_id\"})",
                    call(() -> manager.logIn(activity)));
        } finally {
            Start.walletServer.addClient(Start.WALLET_CLIENT);
        }
    }

    @Test
    public void signGivesOneSignaturePerItem() throws Exception {
        String message = call(() -> manager.sign(activity, TWO_ITEMS));
        // Each signature is 0x followed by 64 hex characters, one for each of the two items.
        assertTrue(message, message.matches(
                "WemixManager\\.OnSignSuccess\\(\\{\"request_id\":\"\\w+\",\"result\":\\[\"0x[0-9a-f]{64}\",\"0x[0-9a-f]{64}\"]}\\)"));
    }

    @Test
    public void signRejectsMissingOrUnparsablePayload() throws Exception {
        String badParameter = "WemixManager.OnSignError({ \"code\" : 3, \"message\" : \"bad parameter.\"})";
        assertEquals(badParameter, call(() -> manager.sign(activity, null)));
        // An empty hashData array is refused just as a null payload is.
        assertEquals(badParameter, call(() -> manager.sign(activity, "{\"hashData\":[]}")));
    }
}

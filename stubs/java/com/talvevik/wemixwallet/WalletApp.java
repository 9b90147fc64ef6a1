// Stand-in for the wallet app (package com.talvevik.wemixwallet) that the wallet sign-in opens:
// a user who accepts every request. Opened with a wallet link, it confirms the request on the
// wallet auth server (an auth code for its address, or one signature per item to sign) and sends
// the callback link back to the game's activity.
package com.talvevik.wemixwallet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvevik.wemixauth.server.WalletAuthServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WalletApp {
    /** The scheme of the links the wallet opens. */
    public static final String SCHEME = "wemixwallet";

    private final WalletAuthServer server;
    private final byte[] key = new byte[32];
    private final String address;

    public WalletApp(WalletAuthServer server) throws GeneralSecurityException {
        this.server = server;
        new SecureRandom().nextBytes(key);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
        address = "0x" + hex(digest).substring(0, 40);
    }

    public String address() {
        return address;
    }

    /** What Android does when the game starts a VIEW intent on a wallet link. */
    public void open(Context context, Uri link) throws GeneralSecurityException, JSONException {
        String requestId = link.getQueryParameter("request_id");
        String jwt = link.getQueryParameter("data");
        if (jwt == null) {
            server.confirmAuth(requestId, address);
        } else {
            server.confirmSign(requestId, sign(jwt));
        }
        Uri callback = Uri.parse(link.getQueryParameter("callback")).buildUpon()
                .appendQueryParameter("request_id", requestId).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, callback).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** One signature per item of the JWT's hashData: HMAC-SHA256 of the item with the wallet's key. */
    private List<String> sign(String jwt) throws GeneralSecurityException, JSONException {
        String claims = new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8);
        JSONArray items = new JSONObject(claims).getJSONArray("hashData");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        List<String> signatures = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            signatures.add("0x" + hex(mac.doFinal(items.get(i).toString().getBytes(StandardCharsets.UTF_8))));
        }
        return signatures;
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}

package com.midarix.riseofstars.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the gateway's account side (part of the gateway stand-in, not the real service):
 * it keeps users in memory and answers the account APIs from that state. A user is found by the
 * identity-provider key "idPCode:credential" (the credential's access token, authorization code
 * or member session), gets a user id and an access token at login, and keeps its mappings, a
 * temporary withdrawal and a transfer account. The data file's "account.banned" object maps
 * identity-provider keys to the ban the gateway answers their login with. Its web side serves the
 * member login page, which ends on the service callback URL with the entered name as the session.
 */
final class AccountGateway {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final JSONObject banned;
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, String> userIdByIdPKey = new HashMap<>();
    private final Map<String, String> userIdByToken = new HashMap<>();
    private final Map<String, String> userIdByForcingKey = new HashMap<>();
    private int userCount;

    private static final class User {
        final String userId;
        final List<String[]> mappings = new ArrayList<>();
        long gracePeriodDate;
        JSONObject transfer;

        User(String userId) {
            this.userId = userId;
        }
    }

    AccountGateway(final JSONObject data) {
        JSONObject account = data.optJSONObject("account");
        this.banned = (account != null && account.optJSONObject("banned") != null)
                ? account.optJSONObject("banned") : new JSONObject();
    }

    /**
     * The launching info's member login page becomes this server's page.
     */
    static void pointLoginUrl(final JSONObject data, final String loginUrl) throws JSONException {
        JSONObject launching = data.optJSONObject("getLaunching");
        JSONObject app = launching == null ? null : launching.getJSONObject("launching").optJSONObject("app");
        if (app != null) {
            app.put("loginUrls", new JSONObject().put("gamebaseUrl", loginUrl));
        }
    }

    static MockResponse loginPage(final RecordedRequest request) {
        String serviceCallbackUrl = request.getRequestUrl().queryParameter("svcUrl");
        String idP = request.getRequestUrl().queryParameter("socialNetworkingServiceCode");
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Login</title></head><body>"
                + "<h1>" + idP + " login</h1>"
                + "<form onsubmit=\"location.href=" + JSONObject.quote(serviceCallbackUrl + "?session=")
                + "+encodeURIComponent(document.getElementById('name').value);return false;\">"
                + "<input id=\"name\" placeholder=\"Name\"><button type=\"submit\">Log in</button></form>"
                + "</body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
    }

    /**
     * The answer body to an account API, or null for any other API.
     */
    synchronized JSONObject answer(final String apiId, final JSONObject request) throws JSONException {
        JSONObject header = request.getJSONObject("header");
        JSONObject parameter = request.optJSONObject("parameter");
        if (parameter == null) {
            parameter = new JSONObject();
        }
        String token = header.optString("accessToken", null);
        User user = token == null ? null : usersById.get(userIdByToken.get(token));
        switch (apiId) {
            case "idPLogin":
                return login(idPKey(parameter), null);
            case "tokenLogin":
                if (user == null) {
                    JSONObject refused = error(-4010203, "Invalid token.");
                    refused.getJSONObject("header").put("authPolicy",
                            new JSONObject().put("resetAuthToken", true).put("resetLastLoggedInProvider", true));
                    return refused;
                }
                return authToken(user, token);
            case "transferAccountWithIdPLogin":
                return transferLogin(parameter);
            default:
                break;
        }
        if (!isAccountApi(apiId)) {
            return null;
        }
        if (user == null) {
            return error(-4010101, "Not logged in.");
        }
        switch (apiId) {
            case "logout":
                userIdByToken.remove(token);
                return new JSONObject();
            case "addMapping":
                return addMapping(user, token, parameter);
            case "removeMapping":
                return removeMapping(user, token, parameter.optString("idPCode"));
            case "withdraw":
                remove(user);
                return new JSONObject();
            case "temporaryWithdrawal":
                user.gracePeriodDate = System.currentTimeMillis() + 7 * DAY_MILLIS;
                return authToken(user, token);
            case "cancelTemporaryWithdrawal":
                user.gracePeriodDate = 0;
                return new JSONObject();
            case "getTransferAccount":
                return user.transfer == null ? error(-4040403, "No transfer account.") : transfer(user);
            case "issueTransferAccount":
                if (user.transfer != null) {
                    return error(-4000925, "A transfer account exists.");
                }
                user.transfer = new JSONObject().put("accountId", randomText(8)).put("accountPassword", randomText(8));
                return transfer(user);
            default:
                return renew(user, parameter);
        }
    }

    private static boolean isAccountApi(final String apiId) {
        switch (apiId) {
            case "logout":
            case "addMapping":
            case "removeMapping":
            case "withdraw":
            case "temporaryWithdrawal":
            case "cancelTemporaryWithdrawal":
            case "getTransferAccount":
            case "issueTransferAccount":
            case "renewTransferAccount":
                return true;
            default:
                return false;
        }
    }

    private static String[] idPKey(final JSONObject parameter) {
        String idPCode = parameter.optString("idPCode");
        String credential = parameter.optString("idPAccessToken", null);
        if (credential == null) {
            credential = parameter.optString("authorizationCode", null);
        }
        if (credential == null) {
            credential = parameter.optString("memberOneTimeSession", null);
        }
        return new String[] {idPCode, idPCode + ":" + credential};
    }

    private JSONObject login(final String[] idPKey, final User existing) throws JSONException {
        User user = existing;
        if (user == null) {
            user = usersById.get(userIdByIdPKey.get(idPKey[1]));
        }
        if (user == null) {
            user = new User(String.format("GBU%06d", ++userCount));
            usersById.put(user.userId, user);
            map(user, idPKey);
        }
        JSONObject ban = banned.optJSONObject(idPKey[1]);
        if (ban != null) {
            long now = System.currentTimeMillis();
            JSONObject banInfo = new JSONObject().put("userId", user.userId)
                    .put("banType", ban.optString("banType", "PERMANENT"))
                    .put("beginDate", now).put("endDate", now + ban.optLong("days", 0) * DAY_MILLIS)
                    .put("message", ban.optString("message")).put("csInfo", ban.optString("csInfo"))
                    .put("csUrl", ban.optString("csUrl"));
            return error(-4010205, "Banned member.").put("errorExtras", new JSONObject().put("ban", banInfo));
        }
        String token = UUID.randomUUID().toString();
        userIdByToken.put(token, user.userId);
        return authToken(user, token);
    }

    private JSONObject addMapping(final User user, final String token, final JSONObject parameter) throws JSONException {
        String[] idPKey = idPKey(parameter);
        for (String[] mapping : user.mappings) {
            if (mapping[0].equals(idPKey[0])) {
                return error(-4120402, "The user has this identity provider.");
            }
        }
        String otherId = userIdByIdPKey.get(idPKey[1]);
        if (otherId != null) {
            String forcingKey = parameter.optString("forcingMappingKey", null);
            if (!parameter.optBoolean("forcing") || forcingKey == null || !otherId.equals(userIdByForcingKey.remove(forcingKey))) {
                String newKey = UUID.randomUUID().toString();
                userIdByForcingKey.put(newKey, otherId);
                return error(-4120401, "Mapped to another user.").put("errorExtras", new JSONObject()
                        .put("forcingMappingTicket", new JSONObject().put("mappedUserId", otherId).put("forcingMappingKey", newKey)));
            }
            User other = usersById.get(otherId);
            unmap(other, idPKey[0]);
        }
        map(user, idPKey);
        return authToken(user, token);
    }

    private JSONObject removeMapping(final User user, final String token, final String idPCode) throws JSONException {
        if (user.mappings.size() <= 1) {
            return error(-4060401, "The last mapping stays.");
        }
        unmap(user, idPCode);
        return authToken(user, token);
    }

    private JSONObject renew(final User user, final JSONObject parameter) throws JSONException {
        if (user.transfer == null) {
            return error(-4040403, "No transfer account.");
        }
        boolean manual = "MANUAL".equals(parameter.optString("renewalModeType"));
        boolean withId = "ID_PASSWORD".equals(parameter.optString("renewalTargetType"));
        if (withId) {
            user.transfer.put("accountId", manual ? parameter.optString("accountId") : randomText(8));
        }
        user.transfer.put("accountPassword", manual ? parameter.optString("accountPassword") : randomText(8));
        return transfer(user);
    }

    /**
     * The account moves to the credential given (a new device's guest id); the transfer account
     * is used up.
     */
    private JSONObject transferLogin(final JSONObject parameter) throws JSONException {
        String accountId = parameter.optString("accountId");
        for (User user : usersById.values()) {
            if (user.transfer != null && accountId.equals(user.transfer.optString("accountId"))) {
                if (!parameter.optString("accountPassword").equals(user.transfer.optString("accountPassword"))) {
                    return error(-4000927, "Wrong password.");
                }
                String[] idPKey = idPKey(parameter);
                unmap(user, idPKey[0]);
                map(user, idPKey);
                user.transfer = null;
                return login(idPKey, user);
            }
        }
        return error(-4040920, "No such transfer account.");
    }

    private void map(final User user, final String[] idPKey) {
        user.mappings.add(idPKey);
        userIdByIdPKey.put(idPKey[1], user.userId);
    }

    private void unmap(final User user, final String idPCode) {
        for (Iterator<String[]> it = user.mappings.iterator(); it.hasNext(); ) {
            String[] mapping = it.next();
            if (mapping[0].equals(idPCode)) {
                it.remove();
                userIdByIdPKey.remove(mapping[1]);
            }
        }
    }

    private void remove(final User user) {
        usersById.remove(user.userId);
        userIdByIdPKey.values().removeIf(user.userId::equals);
        userIdByToken.values().removeIf(user.userId::equals);
    }

    private static JSONObject authToken(final User user, final String token) throws JSONException {
        JSONArray mappings = new JSONArray();
        for (String[] mapping : user.mappings) {
            mappings.put(new JSONObject().put("idPCode", mapping[0]));
        }
        JSONObject body = new JSONObject()
                .put("token", new JSONObject().put("userId", user.userId).put("accessToken", token))
                .put("authMappingList", mappings);
        if (user.gracePeriodDate != 0) {
            body.put("temporaryWithdrawal", new JSONObject().put("gracePeriodDate", user.gracePeriodDate));
        }
        return body;
    }

    private static JSONObject transfer(final User user) throws JSONException {
        JSONObject transfer = new JSONObject(user.transfer.toString())
                .put("expirationDate", System.currentTimeMillis() + 30 * DAY_MILLIS);
        return new JSONObject().put("transfer", transfer);
    }

    private static JSONObject error(final int resultCode, final String message) throws JSONException {
        return new JSONObject().put("header", new JSONObject()
                .put("isSuccessful", false).put("resultCode", resultCode).put("resultMessage", message));
    }

    private static String randomText(final int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length).toUpperCase();
    }
}

package com.midarix.riseofstars.stubs;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the gateway's web side and the APIs its pages stand on (part of the gateway
 * stand-in, not the real service): it issues short-term tickets, keeps each user's agreement to
 * the terms of the data file's "terms" object, and serves the pages the web views open (the
 * terms page, the image-notice pages and the customer centre), which call back through the
 * gamebase:// schemes. The launching info's customer-centre and terms URLs and the image notices'
 * domain are pointed at this server.
 */
final class WebGateway {
    private final JSONObject terms;
    private final Map<String, JSONObject> agreementsByUser = new HashMap<>();
    private final Map<String, String> ticketUsers = new HashMap<>();

    WebGateway(final JSONObject data) {
        JSONObject given = data.optJSONObject("terms");
        this.terms = given != null ? given : new JSONObject();
    }

    static void pointPageUrls(final JSONObject data, final String baseUrl) throws JSONException {
        JSONObject launching = data.optJSONObject("getLaunching");
        JSONObject app = launching == null ? null : launching.getJSONObject("launching").optJSONObject("app");
        if (app != null) {
            app.getJSONObject("customerService").put("url", baseUrl + "/web/cs");
            app.getJSONObject("termsService").put("termsUrl", baseUrl + "/web/terms");
        }
        JSONObject notices = data.optJSONObject("getImageNotices");
        if (notices != null) {
            notices.put("domain", baseUrl);
        }
    }

    static MockResponse page(final RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String body;
        if (path.startsWith("/web/terms")) {
            String query = "{\"contents\":[{\"termsContentSeq\":1,\"agreed\":true},{\"termsContentSeq\":2,\"agreed\":false}]}";
            body = "<h1>Terms</h1><a href=\"gamebase://termsclose?agreepush=false&showtermsflag=false&termsseq=1"
                    + "&termsversion=1.0&queryterms=" + URLEncoder.encode(query, StandardCharsets.UTF_8) + "\">Agree</a>";
        } else if (path.startsWith("/web/imagenotice")) {
            body = "<img src=\"" + path + ".png\" onclick=\"location.href='gamebase://imagenotice?action=click'\">"
                    + "<a href=\"gamebase://imagenotice?action=nevershowtoday\">Not today</a>"
                    + "<a href=\"gamebase://dismiss\">Close</a>";
        } else if (path.startsWith("/web/cs")) {
            body = "<h1>Customer centre</h1><p>ticket " + request.getRequestUrl().queryParameter("ticket") + "</p>"
                    + "<a href=\"gamebase://dismiss\">Close</a>";
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    /**
     * The answer body to a ticket or terms API, or null for any other API.
     */
    synchronized JSONObject answer(final String apiId, final JSONObject request) throws JSONException {
        JSONObject header = request.getJSONObject("header");
        JSONObject parameter = request.optJSONObject("parameter");
        String userId = header.optString("userId", "");
        switch (apiId) {
            case "issueShortTermTicket":
                String ticket = UUID.randomUUID().toString();
                ticketUsers.put(ticket, userId);
                return new JSONObject().put("result", ticket);
            case "queryTerms":
                if (userId.isEmpty()) {
                    return new JSONObject().put("header", new JSONObject().put("isSuccessful", false)
                            .put("resultCode", -4010101).put("resultMessage", "Not logged in."));
                }
                return new JSONObject().put("terms", userTerms(userId));
            case "updateTerms":
                if (parameter == null || parameter.optInt("termsSeq") != terms.optInt("termsSeq")) {
                    return new JSONObject().put("header", new JSONObject().put("isSuccessful", false)
                            .put("resultCode", -4000001).put("resultMessage", "Unknown terms."));
                }
                JSONObject agreements = agreementsByUser.computeIfAbsent(userId, k -> new JSONObject());
                JSONArray contents = parameter.getJSONObject("payload").getJSONArray("contents");
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject content = contents.getJSONObject(i);
                    agreements.put(String.valueOf(content.getInt("termsContentSeq")), content.getBoolean("agreed"));
                }
                return new JSONObject();
            default:
                return null;
        }
    }

    private JSONObject userTerms(final String userId) throws JSONException {
        JSONObject result = new JSONObject(terms.toString());
        JSONObject agreements = agreementsByUser.get(userId);
        JSONArray contents = result.optJSONArray("contents");
        for (int i = 0; contents != null && i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            content.put("agreed", agreements != null && agreements.optBoolean(String.valueOf(content.getInt("termsContentSeq"))));
        }
        return result;
    }
}

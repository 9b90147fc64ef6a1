package com.pridalio.android.gamebase.protocol.heartbeat;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

/**
 * Tells the gateway that the logged-in user is still playing. The answer's header alone counts:
 * a banned or invalid member comes back as its result code.
 */
public class HeartbeatRequest extends WebSocketRequest {
    public static final String API_NAME = "heartbeat";

    public HeartbeatRequest(final String userId, final String accessToken, final String idPCode,
                            final String thirdIdPCode) {
        // Unlike the purchase and terms requests, the token comes from the caller here, not from
        // Gamebase.getAccessToken().
        super("gateway", API_NAME, GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(), accessToken, 0);

        putParameter("userId", userId);
        putParameter("idPCode", idPCode);
        putParameter("thirdIdPCode", thirdIdPCode);
    }
}

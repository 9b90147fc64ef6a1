package com.pridalio.android.gamebase.protocol.purchase;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

/**
 * Asks the gateway for the app's products of the store in use: the valid ones and the invalid ones.
 */
public class GamebaseProductsRequest extends WebSocketRequest {
    public static final String API_NAME = "getGamebaseProducts";

    public GamebaseProductsRequest() {
        // The token and store code are read when the request is built.
        super("iap", API_NAME, GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(), Gamebase.getAccessToken(), 0);

        putParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        // No product id is sent, so the answer covers every product of the app for that store
        // code.
        putParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
    }

    /**
     * The client error code a failed answer is reported with.
     */
    public int getErrorCode() {
        return GamebaseError.PURCHASE_UNKNOWN_ERROR;
    }
}

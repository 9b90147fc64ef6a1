package com.pridalio.android.gamebase.protocol.purchase;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

/**
 * Asks the gateway for one product of the store in use by its gamebase product id.
 */
public class GamebaseProductRequest extends WebSocketRequest {
    public static final String API_NAME = "getProductWithGamebaseProductId";

    public GamebaseProductRequest(final String gamebaseProductId) {
        // The token is read once, when the request is built, so the request carries whatever
        // Gamebase.getAccessToken() returns at that moment.
        super("iap", API_NAME, GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(), Gamebase.getAccessToken(), 0);

        // appId goes to the base constructor and again as a parameter. storeCode picks which store
        // the id is looked up in.
        putParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        putParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        putParameter("gamebaseProductId", gamebaseProductId);
    }

    /**
     * A failed lookup means the gateway has no such product.
     */
    public int getErrorCode() {
        return GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID;
    }
}

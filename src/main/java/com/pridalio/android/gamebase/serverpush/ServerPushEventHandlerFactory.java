/*
 * Picks a handler for a server push by its type. Kickout types get a KickoutEventHandler, and any
 * other type gets a handler that only logs a warning and forwards the type and data to the
 * listener.
 */
package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutEventHandler;

public class ServerPushEventHandlerFactory {
    public ServerPushEventHandler createHandler(final ServerPushData serverPushData) {
        String type = serverPushData.type;

        // Matching ignores case, so "APPKICKOUT" also selects the kickout handler; the type must
        // not be null, since equalsIgnoreCase is called on it.
        if (type.equalsIgnoreCase("appKickout") || type.equalsIgnoreCase("transferKickout")) {
            return new KickoutEventHandler(serverPushData);
        }

        return new ServerPushEventHandler(serverPushData) {
            @Override
            public void handle(Listener listener) {
                Logger.w("ServerPushEventHandlerFactory",
                        "The ServerPushType(" + type + ") is not defined internally. " +
                                "Therefore, there is nothing to do.");

                if (listener != null) {
                    listener.onMessage(toEventMessage());
                }
            }
        };
    }
}

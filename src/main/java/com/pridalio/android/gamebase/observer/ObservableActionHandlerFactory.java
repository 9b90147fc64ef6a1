/*
 * Picks the ObservableActionHandler for an ObserverData by comparing its type, ignoring case, with
 * "network", "heartbeat" and "launching". Any other type gets an anonymous handler that logs a
 * warning and passes the built message straight back, so callers always receive a handler they can
 * call handle on.
 */
package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.heartbeat.HeartbeatObservableActionHandler;
import com.pridalio.android.gamebase.observer.launching.LaunchingObservableActionHandler;
import com.pridalio.android.gamebase.observer.network.NetworkObservableActionHandler;

public class ObservableActionHandlerFactory {

    public ObservableActionHandlerFactory() {
    }

    public ObservableActionHandler createHandler(final ObserverData data) {
        // data.type must not be null, because equalsIgnoreCase is called on it; matching ignores
        // case, so "Heartbeat" or "HEARTBEAT" both select the heartbeat handler.
        String type = data.type;

        if (type.equalsIgnoreCase("network")) {
            return new NetworkObservableActionHandler(data);
        }
        if (data.type.equalsIgnoreCase("heartbeat")) {
            return new HeartbeatObservableActionHandler(data);
        }
        if (data.type.equalsIgnoreCase("launching")) {
            return new LaunchingObservableActionHandler(data);
        }

        return new ObservableActionHandler(data) {
            @Override
            public void handle(Listener listener) {
                Logger.w("ObservableActionHandlerFactory", "The ObservableActionType(" + type + ") is not defined internally. Therefore, there is nothing to do.");
                if (listener != null) {
                    listener.onResult(buildMessage());
                }
            }
        };
    }
}

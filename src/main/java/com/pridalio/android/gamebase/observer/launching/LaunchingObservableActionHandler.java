/*
 * Handles launching observer data by passing the message from buildMessage (type, code, message,
 * and extra data when present) to the listener, and skips the call when the listener is null.
 */
package com.pridalio.android.gamebase.observer.launching;

import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObservableActionHandler;

public class LaunchingObservableActionHandler extends ObservableActionHandler {

    public LaunchingObservableActionHandler(ObserverData data) {
        super(data);
    }

    @Override
    public void handle(Listener listener) {
        if (listener != null) {
            listener.onResult(buildMessage());
        }
    }
}

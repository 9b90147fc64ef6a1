/*
 * Handles network observer data with no side effects: handle builds the message from the data and
 * passes it to the listener, if one is given.
 */
package com.pridalio.android.gamebase.observer.network;

import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObservableActionHandler;

/**
 * 네트워크 콜백 데이터를 처리한다.
 */
public class NetworkObservableActionHandler extends ObservableActionHandler {

    /**
     * @param data 콜백 데이터 {@link ObserverData}
     */
    public NetworkObservableActionHandler(ObserverData data) {
        super(data);
    }

    @Override
    public void handle(Listener listener) {
        if (listener != null) {
            listener.onResult(buildMessage());
        }
    }
}

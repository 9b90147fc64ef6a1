package com.pridalio.android.push.listener;

/**
 * Common supertype of push callbacks; Type keys the registry in PushListenerManager.
 */
public interface PushListener {

    enum Type {
        RECEIVE_MESSAGE, RECEIVE_ACTION, CLICK_NOTIFICATION, DEPRECATED_RECEIVE_ACTION
    }

}

/*
 * Callback for a received message, with a flag marking background arrival.
 */
package com.pridalio.android.push.listener;

import com.pridalio.android.push.message.ToastPushMessage;

public interface OnReceiveMessageListener extends PushListener {

    void onReceive(ToastPushMessage message, boolean inBackground);

}

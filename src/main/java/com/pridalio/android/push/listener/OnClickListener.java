/*
 * Callback for a clicked notification's message, dispatched for CLICK_NOTIFICATION.
 */
package com.pridalio.android.push.listener;

import com.pridalio.android.push.message.ToastPushMessage;

public interface OnClickListener extends PushListener {

    void onClick(ToastPushMessage message);

}

/*
 * Callback for a PushAction, dispatched on the UI thread for RECEIVE_ACTION.
 */
package com.pridalio.android.push.listener;

public interface OnActionListener extends PushListener {

    void onAction(PushAction action);

}

/*
 * Process-wide registry holding at most one listener per PushListener.Type, plus the dispatch of
 * events to those listeners. Each dispatch method looks up its listener under the instance lock,
 * then posts the call to the UI thread through UiThreadHelper. The listener is cast to the
 * interface matching its type, so the caller must register a matching implementation.
 */
package com.pridalio.android.push.listener;

import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.util.UiThreadHelper;

import java.util.HashMap;
import java.util.Map;

public class PushListenerManager {

    /**
     * Read and written only through the synchronized setListener and getListener.
     */
    private Map<PushListener.Type, PushListener> listeners = new HashMap<>();

    private PushListenerManager() {
    }

    public static PushListenerManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Registering for a type replaces the previous listener, and a null listener unregisters it.
     */
    public synchronized void setListener(PushListener.Type type, PushListener listener) {
        if (listener != null) {
            listeners.put(type, listener);
        } else {
            listeners.remove(type);
        }
    }

    public synchronized PushListener getListener(PushListener.Type type) {
        return listeners.get(type);
    }

    public void onReceiveMessage(final ToastPushMessage message, final boolean inBackground) {
        // The listener is taken at dispatch time, so one replaced before the Runnable runs still
        // gets this call. A listener under RECEIVE_MESSAGE that is not an OnReceiveMessageListener
        // throws ClassCastException on the UI thread.
        final PushListener listener = getListener(PushListener.Type.RECEIVE_MESSAGE);
        if (listener != null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((OnReceiveMessageListener) listener).onReceive(message, inBackground);
                }
            });
        }
    }

    public void onReceiveAction(final PushAction action) {
        // Same pattern as onReceiveMessage; the listener must implement OnActionListener.
        final PushListener listener = getListener(PushListener.Type.RECEIVE_ACTION);
        if (listener != null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((OnActionListener) listener).onAction(action);
                }
            });
        }
    }

    public void onClickNotification(final ToastPushMessage message) {
        // Same pattern; the listener must implement OnClickListener.
        final PushListener listener = getListener(PushListener.Type.CLICK_NOTIFICATION);
        if (listener != null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((OnClickListener) listener).onClick(message);
                }
            });
        }
    }

    /**
     * The JVM initializes this class on the first getInstance call, creating INSTANCE lazily and
     * exactly once.
     */
    private static class Holder {
        static final PushListenerManager INSTANCE = new PushListenerManager();
    }
}

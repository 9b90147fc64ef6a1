/*
 * Keeps analytics events in a capacity-limited file queue under the app's files directory and
 * drains it on a background sender thread while the network is connected. enqueue hands each valid
 * event to a named executor, where put blocks until the queue has room; the sender thread blocks
 * in peekBlocking, posts the head and removes it only when the send reports success. A network
 * receiver starts a sender on connect and interrupts it on disconnect, and each new sender first
 * joins the one it replaces so two never drain the queue at once.
 */
package com.pridalio.android.push.analytics.send;

import android.content.Context;
import android.net.NetworkInfo;

import com.pridalio.android.network.NetworkManager;
import com.pridalio.android.network.NetworkReceiver;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.analytics.queue.QueueFile;
import com.pridalio.android.push.analytics.queue.SynchronizedQueue;
import com.pridalio.android.push.concurrent.NamedExecutor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

public class AnalyticsDispatcher {
    private static final String TAG = AnalyticsDispatcher.class.getSimpleName();
    private static final String QUEUE_PATH = "toast/push/analytics-queue";
    private static final int QUEUE_CAPACITY = 20 * 1024;  // 20 KB
    /**
     * Single instance per process, created lazily under the class lock in getInstance so only one
     * queue file and one receiver are set up.
     */
    private static AnalyticsDispatcher instance;

    private final SynchronizedQueue<AnalyticsEvent> queue;
    private final Executor executor = new NamedExecutor("push-analytics").getExecutor();
    private SenderThread senderThread;

    public static synchronized AnalyticsDispatcher getInstance(Context context) throws IOException {
        if (instance == null) {
            instance = new AnalyticsDispatcher(context);
        }
        return instance;
    }

    private AnalyticsDispatcher(final Context context) throws IOException {
        File queueFile = new File(context.getFilesDir(), QUEUE_PATH);
        QueueFile fileQueue = new QueueFile(queueFile, QUEUE_CAPACITY, true);
        this.queue = new SynchronizedQueue<AnalyticsEvent>(fileQueue, new EventSerializer());
        // The sender threads and the receiver hold the application context, since they outlive the
        // caller that supplied the context.
        final Context applicationContext = context.getApplicationContext();
        if (NetworkManager.isConnected(applicationContext)) {
            startSending(applicationContext);
        }
        NetworkReceiver receiver = new NetworkReceiver() {
            @Override
            public void onReceive(NetworkInfo networkInfo) {
                boolean isConnected = networkInfo != null && networkInfo.isConnected();
                if (isConnected) {
                    startSending(applicationContext);
                } else {
                    stopSending();
                }
            }
        };
        NetworkManager.registerReceiver(applicationContext, receiver);
    }

    /**
     * Invalid events are dropped here. put may block until the sender frees space, so it runs on
     * the executor rather than on the calling thread.
     */
    public void enqueue(final AnalyticsEvent event) {
        if (!event.isValid()) {
            return;
        }
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            queue.put(event);
                        } catch (InterruptedException e) {
                            PushLog.e(TAG, "Failed to put event", e);
                        }
                    }
                });
    }

    private void startSending(final Context context) {
        synchronized (this) {
            // A live, uninterrupted sender is kept; otherwise a new one is created, and the old
            // one, which may still be finishing a send after its interrupt, becomes the thread it
            // must join first.
            if (senderThread == null || !senderThread.isRunning()) {
                SenderThread previous = senderThread;
                senderThread = new SenderThread(context);
                senderThread.previous = previous;
                senderThread.start();
            }
        }
    }

    private void stopSending() {
        synchronized (this) {
            if (senderThread != null) {
                // Stopping is only an interrupt. The field is kept so the next fresh thread can
                // wait for this one to end before sending.
                senderThread.requestStop();
            }
        }
    }

    private class SenderThread extends Thread {
        private final Context context;
        private Thread previous;

        SenderThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Waits for the replaced sender to end, retrying join after an interrupt and then
            // restoring the interrupt flag; in that case isRunning is false and the loop below
            // never starts.
            if (previous != null) {
                boolean interrupted = false;
                while (previous.isAlive()) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                previous = null;
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            while (isRunning()) {
                try {
                    // Blocks until the queue has a head. A failed send leaves that head in place,
                    // so the same event is tried again after the short sleep.
                    AnalyticsEvent event = queue.peekBlocking();
                    if (event != null && event.isValid()) {
                        EventSender sender = new EventSender(context, event);
                        if (sender.send()) {
                            queue.remove();
                        } else {
                            PushLog.e(
                                    TAG,
                                    "Failed to send analytics event. remaining event count is " + queue.size());
                        }
                    }
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    // Restoring the flag makes isRunning false, which is how requestStop ends the
                    // loop, whether the interrupt lands in the wait, in the sleep or between them.
                    Thread.currentThread().interrupt();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * False once interrupted, so startSending treats a stopping thread as gone and starts a
         * replacement.
         */
        boolean isRunning() {
            return isAlive() && !isInterrupted();
        }

        void requestStop() {
            interrupt();
        }
    }
}

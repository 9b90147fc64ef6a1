/*
 * Polls the launching status at a fixed rate on an executor supplied by the caller and forwards
 * each successful result to one listener. startSchedule2 schedules fetchLaunchingStatus using the
 * same value for the first delay and the period, and stopSchedule2 cancels it. A non-null
 * scheduledFuture is the only record that polling is active. Failed requests are dropped, so the
 * listener only ever receives statuses.
 */
package com.pridalio.android.gamebase.launchingupdate;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class LaunchingScheduler {
    private static final String TAG = "LaunchingScheduler";

    private final LaunchingClient client;
    private final ScheduledExecutorService executorService;
    private final long scheduleDelayMillis;

    /**
     * Non-null exactly while a schedule is active: set by startSchedule2, cleared by
     * stopSchedule2.
     */
    private ScheduledFuture scheduledFuture;
    private LaunchingStatusUpdateListener statusListener;

    public LaunchingScheduler(LaunchingClient client,
                              ScheduledExecutorService executorService,
                              long scheduleDelayTimeMillis) {
        this.client = client;
        this.executorService = executorService;
        this.scheduleDelayMillis = scheduleDelayTimeMillis;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        Logger.d(TAG,
                "finalize()");
    }

    public void setListener(LaunchingStatusUpdateListener statusUpdateListener) {
        statusListener = statusUpdateListener;
    }

    public boolean isScheduled() {
        return scheduledFuture != null;
    }

    public void startSchedule2() {
        Logger.d(TAG,
                "startSchedule()");
        // Prevents a second fixed-rate task from being stacked on the executor.
        if (isScheduled()) {
            return;
        }
        final long delayMillis = scheduleDelayMillis;
        // Example: with a 30000 ms delay the first fetch runs 30 s after this call and then every
        // 30 s; each run only sends a request, so a response can arrive after the next run has
        // begun.
        scheduledFuture = executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                fetchLaunchingStatus();
            }
        }, delayMillis, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void stopSchedule2() {
        Logger.d(TAG,
                "stopSchedule()");
        if (scheduledFuture != null) {
            // cancel(false) lets a fetch already running finish, and a response that arrives
            // afterwards still reaches the listener.
            scheduledFuture.cancel(false);
            scheduledFuture = null;
        }
    }

    private void notifyStatusUpdate(LaunchingStatus launchingStatus) {
        if (statusListener != null) {
            statusListener.onUpdate(launchingStatus);
        }
    }

    private void fetchLaunchingStatus() {
        Logger.d(TAG, "onScheduled()");

        GamebaseDataCallback<LaunchingStatus> callback = new GamebaseDataCallback<LaunchingStatus>() {

            @Override
            public void onCallback(LaunchingStatus launchingStatus, GamebaseException exception) {
                // Errors are not forwarded; the next scheduled run simply requests again.
                if (exception == null) {
                    notifyStatusUpdate(launchingStatus);
                }
            }
        };

        client.requestLaunchingStatus(callback);
    }
}

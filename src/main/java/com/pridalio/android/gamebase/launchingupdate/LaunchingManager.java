/*
 * Keeps the latest LaunchingInfo cached with a timestamp, decides when it is stale, and runs a
 * LaunchingScheduler that polls the launching status in the background. start returns the cached
 * info while it is fresh, otherwise fetches it through the shared LaunchingClient, and in both
 * cases starts polling once a result is delivered. Each polled status comes back through onUpdate;
 * if its code differs from the cached info's status code, the full info is fetched again and the
 * status listener is told, while a matching code only refreshes the timestamp. The client reads
 * the provider given to setProvider on each request.
 */
package com.pridalio.android.gamebase.launchingupdate;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;

import java.util.concurrent.ScheduledExecutorService;

public class LaunchingManager implements LaunchingStatusUpdateListener {
    private static final String TAG = "LaunchingManager";

    /**
     * Shared with the scheduler, so the provider set here also applies to polling.
     */
    private final LaunchingClient client = new LaunchingClient();
    private final LaunchingScheduler scheduler;
    /**
     * Age limit for the cache: isExpired reports true once more than this many milliseconds have
     * passed since lastUpdateTime.
     */
    private final long expireIntervalMillis;

    /**
     * Epoch milliseconds of the last successful info fetch or status check; 0 after invalidate.
     */
    private long lastUpdateTime;
    private LaunchingInfo launchingInfo;
    private LaunchingStatusUpdateListener statusListener;
    private LaunchingInfoUpdateListener infoListener;

    public LaunchingManager(ScheduledExecutorService executorService,
                            long scheduleDelayTimeMillis,
                            long expireIntervalTimeMillis,
                            LaunchingStatusUpdateListener statusUpdateListener,
                            LaunchingInfoUpdateListener infoUpdateListener) {
        // The manager registers itself as the scheduler's listener, so polled statuses come back
        // through onUpdate.
        scheduler = new LaunchingScheduler(client, executorService, scheduleDelayTimeMillis);
        scheduler.setListener(this);

        expireIntervalMillis = expireIntervalTimeMillis;

        statusListener = statusUpdateListener;
        infoListener = infoUpdateListener;
    }

    /**
     * On success the result is cached and the info listener notified before the caller's callback
     * runs; on failure the cache is left as it was.
     */
    public void updateLaunchingInfo2(final GamebaseDataCallback<LaunchingInfo> dataCallback) {
        Logger.d(TAG,
                "updateLaunchingInfo()");

        client.requestLaunchingInfo(new GamebaseDataCallback<LaunchingInfo>() {
            @Override
            public void onCallback(LaunchingInfo data, GamebaseException exception) {
                if (exception == null) {
                    handleLaunchingInfoUpdate(data);
                }

                if (dataCallback != null) {
                    dataCallback.onCallback(data, exception);
                }
            }
        });
    }

    /**
     * Manual status check: a successful result goes through the same change handling as a polled
     * status.
     */
    public void updateLaunchingStatus(final GamebaseDataCallback<LaunchingStatus> statusCallback) {
        Logger.d(TAG,
                "updateLaunchingStatus()");

        GamebaseDataCallback<LaunchingStatus> callback = new GamebaseDataCallback<LaunchingStatus>() {
            @Override
            public void onCallback(LaunchingStatus data, GamebaseException exception) {
                if (exception == null) {
                    handleLaunchingStatusUpdate(data);
                }

                if (statusCallback != null) {
                    statusCallback.onCallback(data, exception);
                }
            }
        };

        client.requestLaunchingStatus(callback);
    }

    public void stop() {
        Logger.d(TAG,
                "stop()");

        // Cancels polling but keeps the cached info; a later start restarts polling because the
        // scheduler then reports not scheduled.
        scheduler.stopSchedule2();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        Logger.d(TAG,
                "finalize()");
    }

    @Override
    public void onUpdate(LaunchingStatus status) {
        // Polled statuses are ignored until some info has been loaded.
        if (launchingInfo == null) {
            return;
        }

        handleLaunchingStatusUpdate(status);
    }

    public boolean isExpired() {
        if (launchingInfo == null) {
            return true;
        }

        // Example: with a 60000 ms interval and lastUpdateTime 10000, at 70001 the difference
        // 60001 exceeds it and the info counts as expired; a difference of exactly 60000 does not.
        if (System.currentTimeMillis() - lastUpdateTime > expireIntervalMillis) {
            return true;
        }

        return false;
    }

    public void setProvider(LaunchingConfigProvider provider) {
        client.setProvider(provider);
    }

    public void start(final GamebaseDataCallback<LaunchingInfo> infoCallback) {
        Logger.d(TAG,
                "start()");

        final GamebaseDataCallback<LaunchingInfo> callback = new GamebaseDataCallback<LaunchingInfo>() {
            @Override
            public void onCallback(LaunchingInfo launchingInfo, GamebaseException exception) {
                // Polling starts after the first start result, whether it succeeded or failed.
                if (!scheduler.isScheduled()) {
                    scheduler.startSchedule2();
                }

                if (infoCallback != null) {
                    infoCallback.onCallback(launchingInfo, exception);
                }
            }
        };

        // Fresh cache: the callback runs at once, on the calling thread, with the cached info and
        // no request.
        if (isExpired() == false) {
            callback.onCallback(launchingInfo, null);
            return;
        }

        // Stale or empty cache: fetching through updateLaunchingInfo2 stores the result before the
        // callback starts polling.
        updateLaunchingInfo2(new GamebaseDataCallback<LaunchingInfo>() {
            @Override
            public void onCallback(LaunchingInfo data, GamebaseException exception) {
                callback.onCallback(data, exception);
            }
        });
    }

    public void invalidate() {
        // Forces the next isExpired check to return true while there is cached info, so start
        // refetches it.
        lastUpdateTime = 0;
    }

    public LaunchingInfo getLaunchingInfo() {
        return launchingInfo;
    }

    private void handleLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
        Logger.d(TAG, "onUpdateLaunchingInfo()");

        // The listener runs before the field is replaced, so during that call getLaunchingInfo
        // still returns the previous info.
        if (infoListener != null) {
            infoListener.onLaunchingInfoUpdate(launchingInfo);
        }

        this.launchingInfo = launchingInfo;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    private void handleLaunchingStatusUpdate(LaunchingStatus launchingStatus) {
        Logger.d(TAG, "onUpdateLaunchingStatus()");

        // Needs launchingInfo to be non-null; updateLaunchingStatus can reach this before any
        // info has loaded, so nothing is done until then.
        if (launchingInfo == null) {
            return;
        }
        int oldStatusCode = launchingInfo.getStatus().getCode();

        // An unchanged status still counts as a refresh and pushes back expiry.
        lastUpdateTime = System.currentTimeMillis();

        // Example: cached code 200 and polled code 200 return here; a polled code of 300 leads to
        // a full refetch and a listener call.
        if (oldStatusCode == launchingStatus.getCode()) {
            return;
        }

        // Refetch with no callback, cached through handleLaunchingInfoUpdate; the listener below
        // is told without waiting for it, so the cached info can still hold the old status when it
        // runs.
        updateLaunchingInfo2(null);

        statusListener.onUpdate(launchingStatus);
    }
}

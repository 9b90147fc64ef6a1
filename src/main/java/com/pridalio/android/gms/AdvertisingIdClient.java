/*
 * Reads the advertising ID and the ad-tracking-limited flag from Google Play services on a worker
 * thread. getAdvertisingIdInfo first checks that a required package is installed, then binds to
 * the advertising ID service. AdvertisingServiceConnection hands the service binder from the
 * connection callback to the waiting caller through a one-slot queue. AdvertisingIdService then
 * performs one raw Binder transaction per value, and the service is unbound once the values are
 * read or reading fails.
 */
package com.pridalio.android.gms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Google의 광고 ID 정보를 가져오는 클래스이다.
 * {@link com.pridalio.android.gms.AdvertisingIdClient#getAdvertisingIdInfo(Context) AdvertisingIdClient.getAdvertisingIdInfo()}와 {@link com.pridalio.android.gms.AdvertisingIdClient.Info AdvertisingIdClient.Info} 참고
 */
public final class AdvertisingIdClient {
    /**
     * {@link #getAdvertisingIdInfo(android.content.Context)}의 결과 객체이다.
     */
    public static final class AdvertisingIdInfo {
        private final String advertisingId;
        private final boolean adTrackingLimited;

        AdvertisingIdInfo(String advertisingId, boolean adTrackingLimited) {
            this.advertisingId = advertisingId;
            this.adTrackingLimited = adTrackingLimited;
        }

        /**
         * {@link AdvertisingIdClient#getAdvertisingIdInfo(Context) AdvertisingIdClient.getAdvertisingIdInfo()}에서 얻어온 advertisingId를 반환한다.
         *
         * @return the advertising id
         */
        public String getAdvertisingId() {
            return advertisingId;
        }

        /**
         * {@link AdvertisingIdClient#getAdvertisingIdInfo(Context) AdvertisingIdClient.getAdvertisingIdInfo()}에서 얻어온 값에서 사용자의 ad tracking limited 값을 반환한다.
         *
         * @return the Ad TrackingLimit
         */
        public boolean isAdTrackingLimited() {
            return adTrackingLimited;
        }
    }

    /**
     * Google Play 서비스에서 광고 ID 정보를 가져오는 메서드이다.
     *
     * @param context Application context
     */
    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // onServiceConnected is delivered on the main thread, so waiting for the binder there
        // would block that delivery until the one-second poll gives up.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        // getPackageInfo throws NameNotFoundException when the package is absent, and that
        // exception reaches the caller unchanged.
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }

        AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // When bindService returns false, no unbind happens and the method ends with the
        // IOException below.
        boolean isBindComplete = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (isBindComplete) {
            try {
                // Waits at most one second; on timeout this is null, so the service is unbound and
                // the IOException is thrown.
                IBinder adBinder = connection.awaitBinder();
                if (adBinder != null) {
                    AdvertisingIdService service = new AdvertisingIdService(adBinder);
                    // Each value comes from its own Binder transaction on the same binder.
                    return new AdvertisingIdInfo(service.getAdvertisingId(), service.isAdTrackingLimited(true));
                }
            } finally {
                // Runs whenever binding succeeded, whether the reads return normally or throw.
                context.unbindService(connection);
            }
        }

        throw new IOException("Google Play connection failed");
    }

    /**
     * Google Play service 연결을 담당하는 ServiceConnection 이다.
     */
    private static final class AdvertisingServiceConnection implements ServiceConnection {
        boolean connectionRequested = false;
        /**
         * Capacity one: onServiceConnected puts the binder in, and awaitBinder takes it out on the
         * calling thread.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (InterruptedException execption) {

            }
        }

        public void onServiceDisconnected(ComponentName name) {

        }

        /**
         * Single use: a second call on the same connection throws IllegalStateException, so each
         * lookup needs a new connection object.
         */
        IBinder awaitBinder() throws InterruptedException {
            if (connectionRequested) {
                throw new IllegalStateException();
            }
            connectionRequested = true;
            return binderQueue.poll(1, TimeUnit.SECONDS);
        }
    }

    /**
     * RemoteService를 사용하기 위한 인터페이스 클래스이다.
     */
    private static final class AdvertisingIdService implements IInterface {
        private IBinder binder;

        AdvertisingIdService(IBinder pBinder) {
            binder = pBinder;
        }

        public IBinder asBinder() {
            return binder;
        }

        public String getAdvertisingId() throws RemoteException {
            String advertisingId = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token must be written first so the remote service accepts the
                // transaction; readException rethrows any exception the service reported.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                advertisingId = reply.readString();
            } finally {
                // Both parcels are recycled even when the transaction or a read throws.
                reply.recycle();
                data.recycle();
            }
            return advertisingId;
        }

        boolean isAdTrackingLimited(boolean flag) throws RemoteException {
            boolean trackingLimited = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The flag is sent as an int, 1 for true and 0 for false; getAdvertisingIdInfo
                // always passes true.
                data.writeInt(flag ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero reply int means tracking is limited, for example 1 gives true and 0
                // gives false.
                trackingLimited = reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
            return trackingLimited;
        }
    }
}

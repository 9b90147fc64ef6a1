/*
 * Registry from scheme strings to request handlers. Sync handlers return their reply directly,
 * while async handlers answer later through the `GamebaseListener` they receive. Both maps are
 * static, so the singleton instance only gives callers a handle to them. Registering a scheme
 * twice keeps only the latest handler.
 */
package com.pridalio.android.gamebase.plugin.communicator;

import java.util.HashMap;
import java.util.Map;

public class DelegateManager {
    public interface SyncListener {
        public String onSyncDelegate(String jsonData, GamebaseListener listener);
    }

    public interface AsyncListener {
        public void onAsyncDelegate(String jsonData, GamebaseListener listener);
    }

    private static DelegateManager mInstance;
    /**
     * The instance is created on first call and reused after that.
     */
    public static  DelegateManager getInstance(){
        if(mInstance == null) {
            mInstance = new DelegateManager();
        }
        return mInstance;
    }

    private  static Map<String, SyncListener> syncDelegateMap = new HashMap<>();
    public static void addSyncDelegate(String scheme, SyncListener listener) {
        syncDelegateMap.put(scheme, listener);
    }

    /**
     * Returns null for a scheme with no registered handler; the async lookup behaves the same.
     */
    public static SyncListener getSyncDelegate(String scheme) {
        return syncDelegateMap.get(scheme);
    }

    private  static  Map<String, AsyncListener> asyncDelegateMap = new HashMap<>();
    public static void addAsyncDelegate(String scheme, AsyncListener listener) {
        asyncDelegateMap.put(scheme, listener);
    }

    public static AsyncListener getAsyncDelegate(String scheme) {
        return asyncDelegateMap.get(scheme);
    }
}

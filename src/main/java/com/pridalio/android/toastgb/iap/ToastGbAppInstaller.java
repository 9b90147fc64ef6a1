// Plain stand-in for the ONESTORE service app installer (a store's own app, not rebuilt here):
// it installs nothing and answers that the store app is unavailable on this device.
package com.pridalio.android.toastgb.iap;

import android.app.Activity;

import com.pridalio.android.util.UiThreadHelper;

/**
 * 결제에 필요한 스토어 앱의 설치 또는 업데이트를 요청합니다.
 */
public final class ToastGbAppInstaller {

    /**
     * 설치 결과를 받는 콜백입니다.
     */
    public interface c {
        void a(ToastGbAppInstallResult result);
    }

    private ToastGbAppInstaller() {
    }

    /**
     * activity is not used. callback.a always receives a result whose success is false, posted
     * through UiThreadHelper.runOnUiThread.
     */
    public static void updateOrInstall(Activity activity, final c callback) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.a(new ToastGbAppInstallResult(false, "The store app is not available on this device."));
            }
        });
    }
}

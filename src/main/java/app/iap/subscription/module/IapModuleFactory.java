/*
 * Chooses the IapModule implementation at runtime: a store-backed module when the IAP library
 * class can be loaded, otherwise DefaultIapModule, which only reports not-supported errors.
 */
package app.iap.subscription.module;

import android.content.Context;

import com.pridalio.android.toastgb.iap.ToastGbServiceZone;
import com.pridalio.android.toastgb.iap.module.IapModule;

public class IapModuleFactory {

    public static IapModule create(Context context, String appKey, String storeCode, ToastGbServiceZone serviceZone) {
        IapModule iapModule;

        // IAP 라이브러리가 없으면 지원하지 않는 모듈을 사용합니다.
        try {
            // Class.forName both loads and initializes the class; a ClassNotFoundException here
            // means the library is absent, and the catch below selects the fallback.
            Class.forName("com.pridalio.android.iap.IapServices");
            iapModule = new StoreIapModule(context, appKey, storeCode, serviceZone);
        } catch (ClassNotFoundException e) {
            // The fallback needs only storeCode, so context, appKey and serviceZone go unused on
            // this path.
            iapModule = new DefaultIapModule(storeCode);
        }

        return iapModule;
    }
}

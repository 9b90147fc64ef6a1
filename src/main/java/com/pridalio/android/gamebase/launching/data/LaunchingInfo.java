/*
 * Wraps launching data in nested private classes and exposes getters that walk into them. The data
 * covers status, app settings, maintenance, notice, client settings, product app keys and IAP
 * store entries. On a default-constructed instance, most nested objects already exist, so getters
 * such as getStatus or getCsType return empty values. The exceptions are notice, tcLaunching,
 * tcIap and the per-product entries, which start null. getAppKey and getIapId return an empty
 * string when nothing matches.
 */
package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchingInfo extends ValueObject {

    /**
     * Product type keys accepted by getAppKey, compared case-insensitively, so "IAP" and "iap"
     * both select the iap entry.
     */
    public static final String TCPRODUCT_TYPE_GAMEBASE      = "gamebase";
    public static final String TCPRODUCT_TYPE_TCLAUNCHING   = "tcLaunching";
    public static final String TCPRODUCT_TYPE_IAP           = "iap";
    public static final String TCPRODUCT_TYPE_PUSH          = "push";

    /**
     * SOURCE retention drops the annotation at compile time; it only marks which strings getAppKey
     * expects and checks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TcProductType {
    }

    public static final String APP_TYPE_CODE_REAL = "REAL";
    public static final String APP_TYPE_CODE_SANDBOX = "SANDBOX";

    Launching launching = new Launching();
    String tcLaunching;
    TcProduct tcProduct = new TcProduct();
    /**
     * Null until filled; getIapIdMap and getIapId both guard against null and treat it as having
     * no entries.
     */
    List<TcIapInfo> tcIap;

    public String getAppTypeCode() {
        return launching.app.typeCode;
    }

    public LaunchingStatus getStatus() {
        return launching.status;
    }

    public String getCsInfo() {
        return launching.app.customerService.accessInfo;
    }

    /**
     * Returns null when providerId has no entry in the idP map.
     */
    public Object getIdpInfo(String providerId) {
        return launching.app.idP.get(providerId);
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller show through in
     * later calls.
     */
    public Map<String, Object> getIdpInfo() {
        return launching.app.idP;
    }

    public LaunchingTcgbClient getTcgbClient() {
        return launching.tcgbClient;
    }

    /**
     * notice is the only child of Launching that starts null, so check this before using
     * getNoticeInfo.
     */
    public boolean hasNoticeInfo() {
        return launching.notice != null;
    }

    public LaunchingNoticeInfo getNoticeInfo() {
        return launching.notice;
    }

    public LaunchingMaintenanceInfo getMaintenanceInfo() {
        return launching.maintenance;
    }

    // 언어 코드를 Launching 데이터에서 얻기 위한 함수
    public String getDeviceLanguageCodeFromLaunching() {
        return launching.app.language.deviceLanguage;
    }

    public String getDefaultLanguageCodeFromLaunching() {
        return launching.app.language.defaultLanguage;
    }

    /**
     * Replaces the status object, so later getStatus calls on this instance return the given
     * object.
     */
    @Deprecated
    public void setStatus(LaunchingStatus status) {
        launching.status = status;
    }

    public String getTcLaunching() {
        return tcLaunching;
    }

    /**
     * Tries the four product types in turn. A matching type whose entry is null falls through to
     * later checks that cannot match, ending at "". For example, "IAP" with tcProduct.iap set
     * returns its appKey, and with iap null returns "". A null tcProductType throws
     * NullPointerException at the first equalsIgnoreCase.
     */
    public String getAppKey(@TcProductType String tcProductType) {
        if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_GAMEBASE)) {
            if (tcProduct.gamebase != null) {
                return tcProduct.gamebase.appKey;
            }
        }

        if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_TCLAUNCHING)) {
            if (tcProduct.tcLaunching != null) {
                return tcProduct.tcLaunching.appKey;
            }
        }

        if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_IAP)) {
            if (tcProduct.iap != null) {
                return tcProduct.iap.appKey;
            }
        }

        if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_PUSH)) {
            if (tcProduct.push != null) {
                return tcProduct.push.appKey;
            }
        }

        return "";
    }

    /**
     * Builds a new map from store code to IAP id, skipping entries whose store code or id is null
     * or empty. When two entries share a store code, the later one wins. For example, [{storeCode
     * "X", id "a"}, {storeCode "", id "b"}] gives {X=a}.
     */
    public Map<String, String> getIapIdMap() {
        HashMap<String, String> iapIdMap = new HashMap<>();
        if (this.tcIap != null && !this.tcIap.isEmpty()) {
            for (TcIapInfo iap : this.tcIap) {
                String storeCode = iap.storeCode;
                if ((storeCode != null) && (storeCode.equals("") == false)) {
                    String iapId = iap.id;
                    if ((iapId != null) && (iapId.equals("") == false)) {
                        iapIdMap.put(iap.storeCode, iap.id);
                    }
                }
            }
        }

        return iapIdMap;
    }

    /**
     * Returns the id of the first entry whose store code matches case-insensitively, whereas
     * getIapIdMap keys by the exact store code. Returns "" when no entry matches or tcIap is null.
     */
    public String getIapId(String storeCode) {
        if (this.tcIap != null) {
            for (TcIapInfo iap : this.tcIap) {
                if (iap.storeCode.equalsIgnoreCase(storeCode)) {
                    return iap.id;
                }
            }
        }

        return "";
    }

    public boolean getShowTermsFlag() {
        return launching.app.termsService.showTermsFlag;
    }

    public String getGamebaseUrl() {
        return launching.app.loginUrls.gamebaseUrl;
    }

    public String getTermsUrl() {
        return launching.app.termsService.termsUrl;
    }

    public String getMarketUrl() {
        return launching.app.install.url;
    }

    public String getCsType() {
        return launching.app.customerService.type;
    }

    public String getCsUrl() {
        return launching.app.customerService.url;
    }

    /**
     * Holds the nested launching data read by the outer getters; status, app, maintenance and
     * tcgbClient start as new objects.
     */
    private static final class Launching {

        LaunchingStatus status = new LaunchingStatus();
        App app = new App();
        LaunchingMaintenanceInfo maintenance = new LaunchingMaintenanceInfo();
        LaunchingNoticeInfo notice;
        LaunchingTcgbClient tcgbClient = new LaunchingTcgbClient();

        /**
         * getTermsUrl reads termsService.termsUrl and getCsUrl reads customerService.url, not the
         * same-named fields in RelatedUrls. Likewise, getCsInfo reads customerService.accessInfo,
         * not AccessInfo.csInfo.
         */
        private static final class App {

            String typeCode = "";
            AccessInfo accessInfo = new AccessInfo();
            RelatedUrls relatedUrls = new RelatedUrls();
            LoginUrls loginUrls;
            Install install = new Install();
            /**
             * Keyed by identity provider id. Values are typed as Object, so callers must cast to
             * the shape they expect.
             */
            Map<String, Object> idP = new HashMap<>();
            Language language = new Language();
            CustomerService customerService = new CustomerService();
            TermsService termsService = new TermsService();

            private static final class AccessInfo {

                public String csInfo;
                public String serverAddress;

            }

            private static final class RelatedUrls {

                public String termsUrl;
                public String personalInfoCollectionUrl;
                public String punishRuleUrl;
                public String csUrl;

            }

            private static final class Install {

                public String url;
            }

            private static final class CustomerService {

                public String type;
                public String url;
                public String accessInfo;

            }

            private static final class Language {

                public String defaultLanguage;
                public String deviceLanguage;

            }

            private static final class TermsService {

                /**
                 * A primitive, so getShowTermsFlag returns false when it is not set.
                 */
                public boolean showTermsFlag;
                public String termsUrl;

            }

            private static final class LoginUrls {

                public String gamebaseUrl;

            }
        }
    }

    /**
     * Each product entry stays null unless provided, and getAppKey treats a null entry as having
     * no app key.
     */
    private static final class TcProduct {

        TcProductAppKeyInfo gamebase;
        TcProductAppKeyInfo tcLaunching;
        TcProductAppKeyInfo iap;
        TcProductAppKeyInfo push;

        private static final class TcProductAppKeyInfo {

            String appKey;
        }
    }

    /**
     * One store entry; getIapIdMap and getIapId read its storeCode and id.
     */
    private static final class TcIapInfo {

        String id;
        String name;
        String storeAppId;
        String storeCode;
    }
}

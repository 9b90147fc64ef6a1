package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;

import org.json.JSONObject;

/**
 * PushConfiguration 클래스
 */
@SuppressWarnings("WeakerAccess")
public class PushConfiguration extends ValueObject {
    /**
     * 푸시 설정 플래그
     */
    public boolean pushEnabled = false;

    /**
     * 일반 광고성 푸시 설정 플래그
     */
    public boolean adAgreement = false;

    /**
     * 야간 광고성 푸시 설정 플래그
     */
    public boolean adAgreementNight = false;

    /**
     * 표시 언어 코드
     */
    public String displayLanguageCode = null;

    private PushConfiguration() {
    }

    /**
     * The three-argument form leaves displayLanguageCode null.
     */
    public PushConfiguration(boolean isPushEnabled, boolean isAdAgreement, boolean isAdAgreementNight) {
        this.initialize(isPushEnabled, isAdAgreement, isAdAgreementNight, null);
    }

    public PushConfiguration(boolean isPushEnabled, boolean isAdAgreement, boolean isAdAgreementNight, String displayLanguageCode) {
        this.initialize(isPushEnabled, isAdAgreement, isAdAgreementNight, displayLanguageCode);
    }

    /**
     * Both public constructors funnel through here, so all four fields are always set together.
     */
    void initialize(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight, String displayLanguageCode) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
        this.displayLanguageCode = displayLanguageCode;
    }

    /**
     * @return 체이닝 방식을 통한 {@link Builder} 객체 반환
     */
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * @return 체이닝 방식을 통한 {@link Builder} 객체 반환
     */
    public static Builder newBuilder(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        return new Builder(pushEnabled, adAgreement, adAgreementNight);
    }

    /**
     * PushConfiguration.Builder 객체로부터 push설정 값 획득
     */
    private PushConfiguration(Builder builder) {
        // Copies the builder's current values. Later changes to the builder do not affect this
        // instance.
        this.pushEnabled = builder.pushEnabled;
        this.adAgreement = builder.adAgreement;
        this.adAgreementNight = builder.adAgreementNight;
        this.displayLanguageCode = builder.displayLanguageCode;
    }
    
    /**
     * @return GamebaseDataContainer 객체로부터 push설정 값 획득
     */
    public static PushConfiguration from(GamebaseDataContainer container) {
        if (container == null) {
            return null;
        }
        
        // A null data string from the container also ends in a null result, via fromJson.
        return PushConfiguration.fromJson(container.getData());
    }

    /**
     * @return JSON 문자열로부터 push설정 값 획득
     */
    private static PushConfiguration fromJson(String json) {
        if (json == null) {
            return null;
        }
        
        // Parsed configurations start with push enabled and both ad flags off. Only agreePush can
        // turn the ad flags on; pushEnabled stays true for every successful parse.
        Builder builder = PushConfiguration.newBuilder(true, false, false);
        
        try {
            JSONObject data = new JSONObject(json);
            
            // A response without agreePush yields null rather than a default configuration.
            if (!data.has("agreePush")) {
                return null;
            }
            
            String agreePush = data.getString("agreePush");
            
            // Matching ignores case. "DAY" sets only adAgreement, "NIGHT" sets only
            // adAgreementNight, and "ALL" sets both. Any other value leaves both false but still
            // returns a configuration.
            if (agreePush.equalsIgnoreCase("DAY")) {
                builder.enableAdAgreement(true);
            } else if (agreePush.equalsIgnoreCase("NIGHT")) {
                builder.enableAdAgreementNight(true);
            } else if (agreePush.equalsIgnoreCase("ALL")) {
                builder.enableAdAgreement(true).enableAdAgreementNight(true);
            }
            
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("PushConfiguration", "PushConfiguration.from(" + json + ")" + "\n : " + e.getMessage());
        }
        
        return null;
    }
    
    /**
     * 푸시 설정 정보를 생성할 {@link Builder} 클래스
     */
    public static class Builder {

        /**
         * 푸시 설정 플래그
         */
        private boolean pushEnabled;

        /**
         * 일반 광고성 푸시 설정 플래그
         */
        private boolean adAgreement;

        /**
         * 야간 광고성 푸시 설정 플래그
         */
        private boolean adAgreementNight;

        /**
         * 표시 언어 코드
         */
        private String displayLanguageCode = null;

        /**
         * Each call creates a new instance from the builder's current state, so one builder can
         * produce several configurations.
         */
        public PushConfiguration build() {
            return new PushConfiguration(this);
        }

        /**
         * 일반 광고성 푸시 메시지 수신 동의
         * @param value {@value true} or {@value false}
         * @return this
         */
        public Builder enableAdAgreement(boolean value) {
            this.adAgreement = value;
            return this;
        }

        /**
         * 야간 광고성 푸시 메시지 수신 동의
         * @param value {@value true} or {@value false}
         * @return this
         */
        public Builder enableAdAgreementNight(boolean value) {
            this.adAgreementNight = value;
            return this;
        }

        /**
         * 푸시 알림 수신 설정
         * @param enable {@value true} or {@value false}
         * @return this
         */
        public Builder enablePush(boolean enable) {
            this.pushEnabled = enable;
            return this;
        }

        /**
         * 표시 언어 코드 설정
         * @param countryCode 표시 언어 코드
         * @return this
         */
        public Builder setDisplayLanguageCode(String countryCode) {
            // The value is stored unchanged with no validation, and null is accepted.
            this.displayLanguageCode = countryCode;
            return this;
        }

        /**
         * A builder made this way starts with every flag false. Unlike fromJson, it does not
         * enable push by default.
         */
        private Builder() {
        }

        private Builder(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
            this.pushEnabled = pushEnabled;
            this.adAgreement = adAgreement;
            this.adAgreementNight = adAgreementNight;
        }

    }
}

package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * 콜백 데이터를 전달하기 위해 사용되는 {@link ObserverData}.
 */
public final class ObserverData extends ValueObject {
    /** 콜백 데이터가 전달된 액션 타입 */
    public String type;
    /** 콜백 데이터 코드 */
    public int code;
    /** 콜백 데이터 메시지 */
    public String message;
    /** 콜백 데이터에 포함된 추가 데이터 (Nullable). */
    public String extraData;

    /**
     * 기본으로 만들어진 {@link ObserverData} 를 반환하면 안된다.
     */
    @SuppressWarnings("unused")
    private ObserverData() {
        // do nothing
    }

    /**
     * @param builder 값이 설정된 {@link com.pridalio.android.gamebase.observer.ObserverData.Builder}
     */
    public ObserverData(Builder builder) {
        // Copies the builder's values once, so later builder changes do not reach this object. The
        // public fields stay writable.
        this.type = builder.type;
        this.code = builder.code;
        this.message = builder.message;
        this.extraData = builder.extraData;
    }

    /**
     * 콜백 데이터를 만들 때 사용하는 {@link com.pridalio.android.gamebase.observer.ObserverData.Builder}.
     */
    public static class Builder {
        /**
         * The type is fixed at construction. The code defaults to 0, and the message and extra
         * data stay null until they are set.
         */
        private final String                           type;
        private int                                    code;
        private String                                 message;
        private String                                 extraData;

        /**
         * 초기값이 설정된 {@link com.pridalio.android.gamebase.observer.ObserverData.Builder}를 생성한다.
         *
         * @param type 액션 타입
         */
        public Builder(String type) {
            this.type = type;
        }

        /**
         * 콜백 데이터 코드 설정.
         *
         * @param code 콜백 데이터 코드
         * @return 현재 {@link ObserverData.Builder}
         */
        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        /**
         * 콜백 데이터 메시지 설정.
         *
         * @param message 콜백 데이터 메시지
         * @return 현재 {@link ObserverData.Builder}
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 콜백 데이터에 포함된 추가 데이터 설정.
         *
         * @param extraData 콜백 데이터에 포함된 추가 데이터
         * @return 현재 {@link ObserverData.Builder}
         */
        public Builder setExtraData(String extraData) {
            // Null is allowed, and buildMessage then leaves out the data key.
            this.extraData = extraData;
            return this;
        }

        /**
         * {@link com.pridalio.android.gamebase.observer.ObserverData} 생성.
         *
         * @return {@link com.pridalio.android.gamebase.observer.ObserverData}
         */
        public ObserverData build() {
            // Each call returns a new ObserverData, so one builder can produce several independent
            // objects.
            return new ObserverData(this);
        }
    }
}

package com.pridalio.android.logger;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

/**
 * 로거 설정을 보관하는 객체
 */
public class ToastLoggerConfiguration {
	private final String appKey;
	private final ServiceZone serviceZone;
	private final boolean enabledCrashReporter;

	private ToastLoggerConfiguration(Builder builder) {
		appKey = builder.appKey;
		serviceZone = builder.serviceZone;
		enabledCrashReporter = builder.enabledCrashReporter;
	}

	/**
	 * @return 앱 키
	 * @see #getAppKey()
	 * @deprecated Use {@link #getAppKey()}.
	 */
	@Deprecated
	public String getProjectKey() {
		return appKey;
	}

	/**
	 * @return 앱 키
	 */
	public String getAppKey() { return appKey; }

	/**
	 * @return 로거 서비스 존
	 */
	public ServiceZone getServiceZone() {
		return serviceZone;
	}

	/**
	 * @return 크래시 리포터 사용 여부
	 */
	public boolean isEnabledCrashReporter() {
		return enabledCrashReporter;
	}

	/**
	 * Builder 생성 함수
	 *
	 * @param appKey 앱 키
	 * @return builder
	 */
	public static Builder newBuilder(String appKey) {
		// Stores the key through the deprecated setter, which writes the same field as setAppKey.
		return new Builder().setProjectKey(appKey);
	}

	/**
	 * Builder 생성 함수
	 *
	 * @return builder
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * 로거 설정 객체 생성을 위한 빌더
	 */
	public static class Builder {
		private String appKey;
		/**
		 * Defaults apply unless overridden: the REAL service zone, with the crash reporter turned
		 * on.
		 */
		private ServiceZone serviceZone = ServiceZone.REAL;
		private boolean enabledCrashReporter = true;

		private Builder() {
		}

		/**
		 * @param appKey 앱키
		 * @return builder
		 * @see #setAppKey(String)
		 * @deprecated Use {@link #setAppKey(String)}.
		 */
		@Deprecated
		public Builder setProjectKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		/**
		 * @param appKey 앱키
		 * @return builder
		 */
		public Builder setAppKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		/**
		 * @param serviceZone 로거 서비스 존
		 * @return builder
		 */
		public Builder setServiceZone(ServiceZone serviceZone) {
			this.serviceZone = serviceZone;
			return this;
		}

		/**
		 * @param enabled 크래시 리포터 사용 여부
		 * @return builder
		 */
		public Builder setEnabledCrashReporter(boolean enabled) {
			this.enabledCrashReporter = enabled;
			return this;
		}

		public ToastLoggerConfiguration build() {
			// Only build() checks the key and zone, so setServiceZone(null) or a missing or empty
			// key is accepted by the setters and rejected here.
			Validate.notNullOrEmpty(appKey, "AppKey cannot be null or empty.");
			Validate.notNull(serviceZone, "Logger service zone cannot be null.");
			return new ToastLoggerConfiguration(this);
		}
	}
}

package com.pridalio.android.logger;

import com.pridalio.android.ToastLog;

/**
 * 로거 내부에서 사용하는 로그 관리 클래스
 */
public final class InternalLog {
	/**
	 * Off by default; this switch gates only debug and info, while warn and error always print.
	 */
	private static boolean enabled = false;

	/**
	 * Changes internal log status.
	 *
	 * @param value enable or disable
	 */
	public static void setEnabled(boolean value) {
		enabled = value;
	}

	/**
	 * Debug 로그
	 * @param TAG 태그 이름
	 * @param message 로그 메시지
	 */
	public static void debug(String TAG, String message) {
		if (enabled) {
			ToastLog.d(TAG, message);
		}
	}

	/**
	 * Info 로그
	 * @param TAG 태그 이름
	 * @param message 로그 메시지
	 */
	public static void info(String TAG, String message) {
		if (enabled) {
			ToastLog.i(TAG, message);
		}
	}

	/**
	 * Warning 로그
	 * @param TAG 태그 이름
	 * @param message 로그 메시지
	 */
	public static void warn(String TAG, String message) {
		// No check on enabled, so warnings print even when internal logging is off.
		ToastLog.w(TAG, message);
	}

	/**
	 * Error 로그
	 * @param TAG 태그 이름
	 * @param message 로그 메시지
	 */
	public static void error(String TAG, String message) {
		ToastLog.e(TAG, message);
	}
}

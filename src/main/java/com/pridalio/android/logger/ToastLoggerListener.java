package com.pridalio.android.logger;

import com.pridalio.android.logger.filter.LogFilter;

/**
 * {@link ToastLogger}에 전달된 로그가 처리되는 상태를 알려주는 리스너 인터페이스
 */
public interface ToastLoggerListener {
	/**
	 * 로그 정보가 전송되지 못해 로컬 저장소에 저장되었을 때 호출되는 콜백 메서드
	 *
	 * @param data 로그 정보
	 */
	void onSave(LogEntry data);

	/**
	 * 로그 정보가 설정된 필터에 의해 제외되었을 때 호출되는 콜백 메서드
	 *
	 * @param data 로그 정보
	 * @param filter 로그 필터
	 */
	void onFilter(LogEntry data, LogFilter filter);

	/**
	 * 로그 정보가 로그 서버에 정상적으로 전달되었을 때 호출되는 콜백 메서드
	 *
	 * @param data 로그 정보
	 */
	void onSuccess(LogEntry data);

	/**
	 * 로그 정보가 로그 서버에 전달되는 과정에서 오류가 발생했을 때 호출되는 콜백 메서드
	 *
	 * @param data 로그 정보
	 * @param e 오류 정보
	 */
	void onError(LogEntry data, Exception e);
}

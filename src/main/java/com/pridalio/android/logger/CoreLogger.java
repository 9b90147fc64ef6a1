package com.pridalio.android.logger;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.processor.LogProcessor;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 로그 서비스 요청 기능 구현 클래스
 */
public class CoreLogger {
	private static final String TAG = "CoreLogger";
	private static final String DEFAULT_LOG_TYPE = "DEFAULT";
	private static final String LOG_SOURCE = "toast-sdk";

	private final ApiVersion apiVersion;
	private final String projectName;
	private final String projectVersion;
	private final LogQueue queue;
	private final LogSender sender;
	private final ExecutorService executor;
	private Listener listener;

	interface Listener {
		/**
		 * 로그 정보가 로컬 저장소에 저장되었을 때 호출되는 콜백 메서드
		 * @param data 로그 정보
		 */
		void onSave(LogData data);

		/**
		 * 로그 정보가 설정된 필터에 의해 제외되었을 때 호출되는 콜백 메서드
		 * @param data 로그 정보
		 * @param filter 로그 필터
		 */
		void onFilter(LogData data, LogFilter filter);

		/**
		 * 로그 정보가 로그 서버에 정상적으로 전달되었을 때 호출되는 콜백 메서드
		 * @param data 로그 정보
		 */
		void onSuccess(LogData data);

		/**
		 * 로그 정보가 로그 서버에 전달되는 과정에서 오류가 발생했을 때 호출되는 콜백 메서드
		 * @param data 로그 정보
		 * @param e 오류 정보
		 */
		void onError(LogData data, Exception e);
	}

	private CoreLogger(ApiVersion apiVersion, String projectName, String projectVersion, LogQueue queue, LogSender sender) {
		this.apiVersion = apiVersion;
		this.projectName = projectName;
		this.projectVersion = projectVersion;
		this.queue = queue;
		// The queue's callback forwards each finished batch to the sender.
		this.queue.setListener(new QueueCallback());
		// Registered before any caller can add processors, so default fields are always filled
		// first and later processors see them.
		this.queue.addProcessor(new DefaultFieldsProcessor());
		this.sender = sender;
		this.sender.setListener(new SenderCallback());
		// One thread delivers all listener callbacks in the order they were submitted, off the
		// queue and sender worker threads.
		this.executor = Executors.newSingleThreadExecutor();
	}

	public CoreLogger(Context context, ApiVersion apiVersion, ServiceZone serviceZone, String projectName, String projectVersion) throws MalformedURLException {
		this(apiVersion, projectName, projectVersion, new LogQueue(), new LogSender(context, apiVersion, serviceZone, projectName));
	}

	public CoreLogger(Context context, String endpoint, ApiVersion apiVersion, String projectName, String projectVersion) throws MalformedURLException {
		this(apiVersion, projectName, projectVersion, new LogQueue(), new LogSender(context, endpoint, apiVersion, projectName));
	}

	/**
	 * 로그 서비스 요청 기능을 활성화 합니다.
	 */
	public void start() {
		queue.start();
		sender.start();
	}

	/**
	 * 로그 서비스 요청 기능을 비활성 시킵니다.
	 */
	void stop() {
		queue.stop();
		sender.stop();
	}

	/**
	 * 로그를 처리대기열에 추가합니다.
	 * @param data 로그 정보
	 */
	public void log(LogData data) {
		// offer never blocks; once 2048 entries are waiting, the log is dropped and only this
		// warning remains, which is printed even when internal logging is off.
		if (!queue.offer(data)) {
			InternalLog.warn(TAG, "Receiver queue is full.");
		}
	}

	/**
	 * 로그 필터를 추가합니다.
	 * @param filter 로그 필터
	 */
	public void addFilter(LogFilter filter) {
		queue.addFilter(filter);
	}

	/**
	 * 로그 프로세서를 추가합니다.
	 * @param processor 로그 프로세서
	 */
	public void addProcessor(LogProcessor processor) {
		queue.addProcessor(processor);
	}

	/**
	 * 리스너를 설정합니다.
	 * @param listener 리스너
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private void notifySave(final List<LogData> batch) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (LogData data : batch) {
					// The listener is read per entry, so one set during delivery applies to the
					// remaining entries; with none set, notifications are discarded.
					if (listener != null) {
						listener.onSave(data);
					}
				}
			}
		});
	}

	private void notifyFilter(final List<LogData> batch, final LogFilter filter) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (LogData data : batch) {
					if (listener != null) {
						listener.onFilter(data, filter);
					}
				}
			}
		});
	}

	private void notifySuccess(final List<LogData> batch) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (LogData data : batch) {
					if (listener != null) {
						listener.onSuccess(data);
					}
				}
			}
		});
	}

	private void notifyError(final List<LogData> batch, final Exception e) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (LogData data : batch) {
					if (listener != null) {
						listener.onError(data, e);
					}
				}
			}
		});
	}

	private class QueueCallback implements LogQueue.Callback {
		@Override
		public void onBatch(List<LogData> batch) {
			try {
				// May block while the sender already holds 2048 batches; if interrupted, every
				// entry in the batch is reported as an error.
				sender.send(batch);
			} catch (InterruptedException e) {
				notifyError(batch, e);
			}
		}

		@Override
		public void onFiltered(List<LogData> batch, LogFilter filter) {
			notifyFilter(batch, filter);
		}
	}

	private class DefaultFieldsProcessor implements LogProcessor {
		@Override
		public Map<String, Object> process(LogData data) {
			final Map<String, Object> map = new HashMap<String, Object>();

			if (data.getProjectName() == null) {
				map.put("projectName", projectName);
			}

			if (data.getProjectVersion() == null) {
				map.put("projectVersion", projectVersion);
			}

			if (data.getLogType() == null) {
				map.put("logType", DEFAULT_LOG_TYPE);
			}

			if (data.getLogVersion() == null) {
				map.put("logVersion", apiVersion.name());
			}

			if (data.getLogSource() == null) {
				map.put("logSource", LOG_SOURCE);
			}

			if (data.getCreateTime() == 0L) {
				map.put("createTime", System.currentTimeMillis());
			}

			if (data.getTransactionId() == null) {
				// The sender matches server results to entries by this transaction ID.
				map.put("transactionID", UUID.randomUUID().toString());
			}

			return map;
		}
	}

	private class SenderCallback implements LogSender.Callback {
		@Override
		public void onSent(List<LogData> batch) {
			notifySuccess(batch);
		}

		@Override
		public void onSaved(List<LogData> batch) {
			notifySave(batch);
		}

		@Override
		public void onError(List<LogData> batch, Exception e) {
			notifyError(batch, e);
		}
	}
}

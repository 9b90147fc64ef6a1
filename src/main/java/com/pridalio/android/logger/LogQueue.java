package com.pridalio.android.logger;

import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.processor.LogProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

class LogQueue {
	private static final int CAPACITY = 2048;

	private Worker worker;
	/**
	 * Bounded at 2048 entries; offer returns false instead of waiting when full.
	 */
	private final BlockingQueue<LogData> pending = new LinkedBlockingDeque<LogData>(CAPACITY);
	private final List<LogFilter> filters = new CopyOnWriteArrayList<LogFilter>();
	private final List<LogProcessor> processors = new CopyOnWriteArrayList<LogProcessor>();
	private Callback listener;

	interface Callback {
		/**
		 * 배치된 로그 정보를 등록하기 위한 콜백 메소드
		 * @param batch 로그 정보
		 */
		void onBatch(List<LogData> batch);

		/**
		 * 배치된 로그 정보가 필터에 의해 제외되었을 때 호출되는 콜백 메소드
		 * @param batch 로그 정보
		 * @param filter 로그 필터
		 */
		void onFiltered(List<LogData> batch, LogFilter filter);
	}

	private void startWorker() {
		synchronized (this) {
			if (worker == null) {
				worker = new Worker();
				worker.start();
			}
		}
	}

	private void stopWorker() {
		synchronized (this) {
			if (worker != null) {
				worker.requestStop();
			}
		}
	}

	/**
	 * LogQueue 를 활성화합니다.
	 */
	void start() {
		startWorker();
	}

	/**
	 * LogQueue 를 비활성화합니다.
	 */
	void stop() {
		stopWorker();
	}

	/**
	 * 로그를 처리대기열에 추가합니다.
	 * @param data 로그 정보
	 * @return 처리 결과 (true: 성공)
	 */
	boolean offer(LogData data) {
		return pending.offer(data);
	}

	/**
	 * 로그 필터를 추가합니다.
	 * @param filter 로그 필터
	 */
	void addFilter(LogFilter filter) {
		filters.add(filter);
	}

	/**
	 * 로그 프로세서를 추가합니다.
	 * @param processor 로그 프로세서
	 */
	void addProcessor(LogProcessor processor) {
		processors.add(processor);
	}

	/**
	 * 콜백을 등록합니다.
	 * @param listener 콜백
	 */
	void setListener(Callback listener) {
		this.listener = listener;
	}

	private void dispatch(List<LogData> batch) {
		final Callback callback = listener;
		if (callback != null) {
			callback.onBatch(batch);
		}
	}

	private void dispatchFiltered(List<LogData> batch, LogFilter filter) {
		final Callback callback = listener;
		if (callback != null) {
			callback.onFiltered(batch, filter);
		}
	}

	private class Worker extends Thread {
		private volatile boolean stopping;

		private List<LogData> takeBatch() throws InterruptedException {
			final List<LogData> list = new ArrayList<LogData>();

			// Waits for at least one entry, then keeps taking while more are queued, so one batch
			// gathers everything that arrives without a pause.
			do {
				final LogData data = pending.take();
				list.add(data);
			} while (!pending.isEmpty());

			return list;
		}

		@Override
		public void run() {
			// After a stop request the loop still continues while entries remain.
			while (!stopping || !pending.isEmpty()) {
				try {
					final List<LogData> batch = takeBatch();

					for (LogProcessor processor : processors) {
						for (LogData data : batch) {
							// A processor gets a copy and can only add fields through the returned
							// map; processors run in registration order and each sees what earlier
							// ones merged.
							final LogData copy = new LogData(data);
							final Map<String, Object> values = processor.process(copy);

							data.putAll(values);
						}
					}

					// From here on, pending is this local list of entries still to send, not the
					// queue field.
					final List<LogData> pending = new ArrayList<LogData>(batch);

					for (LogFilter filter : filters) {
						// Disabled filters are skipped entirely.
						if (!filter.isEnabled()) {
							continue;
						}

						final List<LogData> filtered = new ArrayList<LogData>();

						for (LogData data : pending) {
							// 필터 결과 1은 해당 로그를 제외한다는 의미
							if (LogFilter.FILTERED == filter.filter(new LogData(data))) {
								filtered.add(data);
							}
						}

						if (filtered.size() > 0) {
							// Later filters see only entries that earlier filters kept, so each
							// excluded entry is reported under exactly one filter.
							pending.removeAll(filtered);

							dispatchFiltered(filtered, filter);
						}
					}

					if (pending.size() > 0) {
						dispatch(pending);
					}

					Thread.sleep(10L);
				} catch (InterruptedException e) {
					// The stop request is kept in the stopping flag, which the loop condition
					// checks.
				}
			}
		}

		void requestStop() {
			stopping = true;
			interrupt();
		}
	}
}

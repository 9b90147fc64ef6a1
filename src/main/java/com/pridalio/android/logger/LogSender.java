package com.pridalio.android.logger;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.api.ApiClient;
import com.pridalio.android.logger.api.ApiRequest;
import com.pridalio.android.logger.api.ApiResult;
import com.pridalio.android.logger.api.ApiResultItem;
import com.pridalio.android.logger.api.LoggingException;
import com.pridalio.android.logger.api.UrlBuilder;
import com.pridalio.android.logger.storage.LogStorageManager;
import com.pridalio.android.logger.storage.LogStorageException;
import com.pridalio.android.network.NetworkManager;
import com.pridalio.android.network.NetworkReceiver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

class LogSender {
	private static final int CAPACITY = 2048;

	private final Context appContext;
	private final URL endpoint;
	private final String appKey;
	/**
	 * Bounded at 2048 batches; send and loadNextBatch block on put when full.
	 */
	private final BlockingQueue<LogBatch> batches;
	private Worker worker;
	private Callback listener;
	private NetworkReceiver networkReceiver;

	interface Callback {
		/**
		 * 로그 정보가 로그 서버에 전송 완료되었을 때 호출되는 콜백 메소드
		 * @param batch 로그 배치
		 */
		void onSent(List<LogData> batch);

		/**
		 * 로그 정보가 로컬 저장소에 저장되었을 때 호출되는 콜백 메소드
		 * @param batch 로그 배치
		 */
		void onSaved(List<LogData> batch);

		/**
		 * 로그 정보가 로그 서비스로 전송되는 과정에서 오류 발생을 알려주는 콜백 메소드
		 * @param batch 로그 배치
		 * @param e 오류
		 */
		void onError(List<LogData> batch, Exception e);
	}

	/**
	 * Creates {@link LogSender} instance.
	 *
	 * @param context 컨텍스트
	 * @param endpoint 엔드 포인트
	 * @param appKey 프로젝트 명
	 */
	LogSender(Context context, URL endpoint, String appKey) {
		// Keeps only the application context, so no Activity passed in is held by this object.
		this.appContext = context.getApplicationContext();
		this.endpoint = endpoint;
		this.appKey = appKey;
		this.batches = new LinkedBlockingDeque<LogBatch>(CAPACITY);
	}

	/**
	 * Creates {@link LogSender} instance.
	 * @param context 컨텍스트
	 * @param endpoint 엔드 포인트
	 * @param appKey 프로젝트 명
	 * @throws MalformedURLException URL 형식이 잘못되었을 때 발생
	 */
	LogSender(Context context, String endpoint, String appKey) throws MalformedURLException {
		this(context, new URL(endpoint), appKey);
	}

	/**
	 * Creates {@link LogSender} instance.
	 * @param context 컨텍스트
	 * @param endpoint 엔드 포인트
	 * @param apiVersion API 버전
	 * @param appKey 프로젝트 명
	 * @throws MalformedURLException URL 형식이 잘못되었을 때 발생
	 */
	LogSender(Context context, String endpoint, ApiVersion apiVersion, String appKey) throws MalformedURLException {
		this(context, UrlBuilder.buildUrl(endpoint, apiVersion), appKey);
	}

	/**
	 * Creates {@link LogSender} instance.
	 * @param context 컨텍스트
	 * @param apiVersion API 버전
	 * @param serviceZone 서비스 존
	 * @param appKey 프로젝트 명
	 * @throws MalformedURLException URL 형식이 잘못되었을 때 발생
	 */
	LogSender(Context context, ApiVersion apiVersion, ServiceZone serviceZone, String appKey) throws MalformedURLException {
		this(context, UrlBuilder.buildUrl(apiVersion, serviceZone), appKey);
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

	private void registerNetwork() {
		synchronized (this) {
			// When connectivity returns, one stored batch is moved back into the send queue.
			networkReceiver = new NetworkReceiver() {
				@Override
				public void onReceive(NetworkInfo info) {
					boolean connect = info != null && info.isConnected();

					if (connect) {
						try {
							loadNextBatch();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};

			NetworkManager.registerReceiver(appContext, networkReceiver);
		}
	}

	private void unregisterNetwork() {
		synchronized (this) {
			if (networkReceiver != null) {
				NetworkManager.unregisterReceiver(appContext, networkReceiver);
			}
		}
	}

	/**
	 * LogSender 를 활성화 합니다.
	 */
	void start() {
		startWorker();
		registerNetwork();
	}

	/**
	 * LogSender 를 비활성화 합니다.
	 */
	void stop() {
		stopWorker();
		unregisterNetwork();
	}

	/**
	 * 배치 등록 메소드
	 * @param request 로그 배치
	 */
	void send(List<LogData> request) throws InterruptedException {
		final LogBatch batch = new LogBatch(request);

		batches.put(batch);
	}

	/**
	 * 콜백 등록 메소드
	 * @param listener 콜백
	 */
	void setListener(Callback listener) {
		this.listener = listener;
	}

	private void notifySent(List<LogData> batch) {
		final Callback callback = listener;
		if (callback != null) {
			callback.onSent(batch);
		}
	}

	private void notifySaved(List<LogData> batch) {
		final Callback callback = listener;
		if (callback != null) {
			callback.onSaved(batch);
		}
	}

	private void notifyError(List<LogData> batch, Exception e) {
		final Callback callback = listener;
		if (callback != null) {
			callback.onError(batch, e);
		}
	}

	private class Worker extends Thread {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted() || !batches.isEmpty()) {
				try {
					final LogBatch batch = Thread.currentThread().isInterrupted() ? batches.poll() : batches.take();
					if (batch == null) {
						continue;
					}
					// An empty batch is removed from storage and reported as an error without any
					// request.
					if (batch.isEmpty()) {
						deleteBatch(batch);
						notifyError(batch, new Exception("Data is empty."));
						continue;
					}

					// Every entry is stamped with the same send time before the request is built.
					batch.setSendTime(System.currentTimeMillis());

					final ApiRequest request = ApiRequest.newBuilder(endpoint).setBatch(batch).build();

					try {
						final ApiResult result = ApiClient.getInstance().send(request);

						// The batch leaves storage once the request completes, so entries rejected
						// in the response are reported but not stored again.
						deleteBatch(batch);
						handleResponse(result, batch);

						// Each completed request pulls one more stored batch, so the stored
						// backlog drains one batch per send.
						loadNextBatch();
					} catch (LoggingException e) {
						final int code = e.getError().getCode();
						// Other error codes are reported and the batch is dropped, not stored.
						if (code != LoggingException.NETWORK_ERROR && code != LoggingException.SERVER_ERROR) {
							notifyError(batch, e);
						} else {
							// 오류 코드 1, 2는 배치를 로컬 저장소에 보관합니다.
							saveBatch(batch);
							// Also moves every queued batch to storage instead of trying them now;
							// they return only through loadNextBatch.
							sendPending();
						}
					}

					Thread.sleep(10L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		private void handleResponse(ApiResult result, LogBatch batch) {
			if (result.isSuccess()) {
				// Entries are keyed by transaction ID; if two entries share an ID, only the later
				// one can be matched.
				final Map<String, LogData> index = new HashMap<String, LogData>();

				for (Iterator iterator = batch.iterator(); iterator.hasNext();) {
					final LogData data = (LogData) iterator.next();
					index.put(data.getTransactionId(), data);
				}

				final List<ApiResultItem> items = result.getItems();
				// With no items, no callback is made for any entry in the batch.
				if (items == null) {
					return;
				}

				final List<LogData> saved = new ArrayList<LogData>();

				for (ApiResultItem item : items) {
					final String transactionId = item.get("transactionID");
					// Items with no ID or an unknown ID are skipped; entries that get no matching
					// item receive no callback.
					if (TextUtils.isEmpty(transactionId)) {
						continue;
					}

					final LogData found = index.get(transactionId);
					if (found == null) {
						continue;
					}

					if (item.isSuccess()) {
						saved.add(found);
					} else {
						final List<LogData> list = Collections.singletonList(found);
						final Exception error = new LoggingException(item.getCode(), item.getMessage());

						notifyError(list, error);
					}
				}

				// Called even when no item succeeded, with an empty list.
				notifySent(saved);
			} else {
				// A failed request is reported for the whole batch, which has already been removed
				// from storage.
				notifyError(batch, new LoggingException(result.getCode(), result.getMessage()));
			}
		}

		void requestStop() {
			interrupt();
		}
	}

	private void saveBatch(LogBatch batch) throws InterruptedException {
		try {
			LogStorageManager.getInstance().write(appContext, appKey, batch);
			notifySaved(batch);
		} catch (LogStorageException e) {
			notifyError(batch, e);
		}
	}

	private void sendPending() throws InterruptedException {
		while(!batches.isEmpty()) {
			saveBatch(batches.poll());
		}
	}

	private void deleteBatch(LogBatch batch) throws InterruptedException {
		try {
			LogStorageManager.getInstance().remove(appContext, appKey, batch);
		} catch (LogStorageException e) {
			// Delete failures are only printed, so the worker keeps going.
			e.printStackTrace();
		}
	}

	private void loadNextBatch() throws InterruptedException {
		try {
			LogBatch batch = LogStorageManager.getInstance().read(appContext, appKey);

			// null means nothing is stored for this app key.
			if (batch != null) {
				batches.put(batch);
			}
		} catch (LogStorageException e) {
			e.printStackTrace();
		}
	}
}

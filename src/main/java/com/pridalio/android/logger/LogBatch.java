package com.pridalio.android.logger;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 로그 배치를 관리하는 클래스
 */
public class LogBatch extends AbstractList<LogData> {
	/**
	 * Shared by all batches so that IDs made in the same millisecond still differ.
	 */
	private static AtomicLong sequence = new AtomicLong();

	private final List<LogData> entries;
	private final UUID batchId;

	/**
	 * Creates {@link LogBatch} instance.
	 * @param batchId 배치 ID
	 * @param batch 배치에 해당되는 로그 리스트
	 */
	public LogBatch(UUID batchId, List<LogData> batch) {
		// Copies the list, so later changes to the caller's list do not affect the batch; the
		// LogData objects themselves are shared.
		this.entries = new ArrayList<LogData>(batch);
		this.batchId = batchId;
	}

	/**
	 * Creates {@link LogBatch} instance.
	 */
	public LogBatch(List<LogData> batch) {
		this(newId(), batch);
	}

	/**
	 * Creates {@link LogBatch} instance.
	 */
	public LogBatch() {
		this(new ArrayList<LogData>());
	}

	/**
	 * List의 add메소드를 구현한 메소드
	 * @param object LogData에 해당되는 Object
	 * @return 결과
	 */
	@Override
	public boolean add(LogData object) {
		return addEntry(object);
	}

	/**
	 * List의 get 메소드를 구현한 메소드
	 * @param location LogData index
	 * @return LogData에 해당되는 Object
	 */
	@Override
	public LogData get(int location) {
		return getEntry(location);
	}

	/**
	 * 배치에 로그를 추가하는 메소드
	 * @param data 추가할 로그
	 * @return 결과
	 */
	public boolean addEntry(LogData data) {
		return entries.add(data);
	}

	/**
	 * 로그 정보를 가져오는 메소드
	 * @param location 가져올 로그의 Index
	 * @return LogData 해당 index의 로그 정보
	 */
	public LogData getEntry(int location) {
		return entries.get(location);
	}

	/**
	 * 배치에 추가된 로그 개수
	 * @return int 로그 리스트에 추가된 로그 개수
	 */
	@Override
	public int size() {
		return entries.size();
	}

	/**
	 * UUID를 리턴하는 메소드
	 * @return UUID 생성된 UUID
	 */
	public UUID getBatchId() { return batchId; }

	/**
	 * 배치를 전송한 시간을 로그마다 기록하는 메소드
	 * @param time 전송 시간
	 */
	public void setSendTime(long time) {
		// Sets the time on the shared LogData objects, so the caller's entries change too.
		for (LogData entry : entries) {
			entry.setSendTime(time);
		}
	}

	private static UUID newId() {
		// Time goes in the high 64 bits and a counter in the low ones: two batches in the same
		// millisecond T get (T, 0) and (T, 1).
		final long mostSigBits = System.currentTimeMillis();
		final long leastSigBits = sequence.getAndIncrement();

		return new UUID(mostSigBits, leastSigBits);
	}
}

package com.pridalio.android.gamebase.launching.listeners;

/**
 * Launching 관련 Listener의 공통 타입이다.
 *
 * <br/> The common type of the launching listeners.
 */
public interface LaunchingListener {
}

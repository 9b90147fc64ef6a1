package com.pridalio.android.gamebase.observer;

/**
 * {@link Observer}를 저장하고 콜백 데이터를 각 {@link Observer}에게 전달한다.
 */
public interface ObserverRegistry {
    void addObserver(final Observer observer);
    void removeObserver(final Observer observer);
    void clear();
    /**
     * dispatch takes raw data, while dispatchMessage takes an already built message.
     */
    void dispatch(ObserverData data);
    void dispatchMessage(ObserverMessage message);
}

package com.pridalio.android.gamebase.observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 콜백 데이터를 처리하기 위한 추상 클래스.
 *
 * <p>
 * 각각의 액션 타입에 따라 구현되어 있다.
 * </p>
 */
public abstract class ObservableActionHandler {
    protected ObserverData data;

    public interface Listener {
        void onResult(ObserverMessage result);
    }

    /**
     * @param data 콜백 데이터
     */
    public ObservableActionHandler(ObserverData data) {
        this.data = data;
    }

    /**
     * 콜백 데이터 처리.
     */
    public abstract void handle(Listener listener);

    /**
     * 콜백에 전달할 {@link ObserverMessage} 생성.
     *
     * @return {@link ObserverMessage}
     */
    protected ObserverMessage buildMessage() {
        // The code and message keys are always present, and message may hold null. The data key
        // appears only when extraData is non-null. Example: code 3, message "m" and no extra data
        // give {code=3, message=m}.
        String type = this.data.type;
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("code", this.data.code);
        fields.put("message", this.data.message);
        if (this.data.extraData != null) {
            fields.put("data", this.data.extraData);
        }
        return new ObserverMessage(type, fields);
    }
}

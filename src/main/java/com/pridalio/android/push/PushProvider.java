package com.pridalio.android.push;

/**
 * Interface for notification provider.
 */
public interface PushProvider {

    /**
     * Return the push type.
     *
     * @return Push type.
     */
    @PushType
    String getPushType();
}

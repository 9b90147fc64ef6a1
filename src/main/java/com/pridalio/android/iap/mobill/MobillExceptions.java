/*
 * Wraps MobillResults values in MobillException. The unknown and I/O factories create a new
 * exception on each call, keeping the given cause. The disabled-app and invalid-package checks use
 * two shared instances.
 */
package com.pridalio.android.iap.mobill;

/**
 * Mobill API의 예외를 관리하는 클래스
 *
 */
class MobillExceptions {

    static MobillException unknownError(String message, Throwable cause) {
        return new MobillException(MobillResults.unknownFailure(message, cause));
    }

    static MobillException ioError(String message, Throwable cause) {
        return new MobillException(MobillResults.ioFailure(message, cause));
    }

    /**
     * Created once at class load and rethrown as they are on every failed check.
     */
    static final MobillException DISABLED_APP_EXCEPTION =
            new MobillException(MobillResults.DISABLED_APP_RESULT);
    static final MobillException INVALID_PACKAGE_EXCEPTION =
            new MobillException(MobillResults.INVALID_PACKAGE_RESULT);
}

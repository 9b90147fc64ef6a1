/*
 * Three final consent flags, set once by the constructor and never changed.
 */
package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;

/** The consents a push token is registered with. */
public class GamebasePushAgreement extends ValueObject {
    public final boolean pushEnabled;
    public final boolean adAgreement;
    public final boolean adAgreementNight;

    /**
     * Stores the flags exactly as given, with no cross-checks between them.
     */
    public GamebasePushAgreement(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
    }
}

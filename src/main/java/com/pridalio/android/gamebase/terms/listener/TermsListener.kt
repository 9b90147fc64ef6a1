package com.pridalio.android.gamebase.terms.listener

/**
 * A listener of the terms module (see [TermsEventListener]).
 */
interface TermsListener

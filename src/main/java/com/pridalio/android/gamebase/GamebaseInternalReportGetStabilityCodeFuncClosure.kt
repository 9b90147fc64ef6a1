package com.pridalio.android.gamebase

// Builds "GB_<CATEGORY>_<BODY>" in upper case, curried as body -> category -> code.
internal object GamebaseInternalReportGetStabilityCodeFuncClosure : (String) -> (String) -> String {
    /**
     * For body "login" and category "auth" this yields "GB_AUTH_LOGIN"; the whole string is
     * upper-cased.
     */
    override fun invoke(stabilityBody: String): (String) -> String = { category ->
        val formatted = "GB_" + category + "_" + stabilityBody
        formatted.uppercase()
    }
}

/*
 * Builds and sends one internal report log. The constructor fixes the code builder, the exception
 * and the log level, and each curried call adds the report, user fields, category, optional
 * subcategory and code body. With a builder that makes GB_<CATEGORY>_<BODY>, the body "login" and
 * the category "Auth" give GB_AUTH_LOGIN, which is used as the code and also placed in the merged
 * fields.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

// Curried as internalReport -> userFields -> category -> subCategory1 -> stabilityCodeBody.
internal class GamebaseInternalReportReportIndexClosure1x1x1x1(
    private val getStabilityCodeFunc: (String) -> (String) -> String,
    private val gbException: GamebaseException?,
    private val logLevel: LogLevel
) : (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit {
    override fun invoke(internalReport: GamebaseInternalReport): (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit =
        { userFields ->
            { category ->
                { subCategory1 ->
                    { stabilityCodeBody ->
                        val stabilityCode = getStabilityCodeFunc(stabilityCodeBody)(category)
                        // A null subcategory adds no GBSubCategory1 entry.
                        val subCategory1Map = subCategory1?.let { createFields("GBSubCategory1" to it) }.orEmpty()
                        // On duplicate keys, a later map wins over earlier ones. So exception
                        // fields and GBInternalReportVersion override same-named user fields, and
                        // user fields override fixed and report fields.
                        val resultLog = (
                            getFixedFields() +
                                reportFields(stabilityCode) +
                                userFields +
                                subCategory1Map +
                                getGBExceptionFields(gbException) +
                                createFields("GBInternalReportVersion" to internalReport.appKeyVersion)
                            )
                        internalReport.report(logLevel, category, stabilityCode, resultLog)
                    }
                }
            }
        }
}

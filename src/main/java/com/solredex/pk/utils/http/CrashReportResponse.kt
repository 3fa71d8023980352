/*
 * Wraps one nullable accepted flag, so a missing value differs from false.
 */
package com.solredex.pk.utils.http

data class CrashReportResponse(
    val accepted: Boolean?
)

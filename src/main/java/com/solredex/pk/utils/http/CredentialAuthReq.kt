/*
 * Carries one non-null credential string, with no checks added by the class.
 */
package com.solredex.pk.utils.http

data class CredentialAuthReq(
    val credential: String
)

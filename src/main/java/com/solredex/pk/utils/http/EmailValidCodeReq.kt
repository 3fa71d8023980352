/*
 * Carries an email address and a scene value.
 */
package com.solredex.pk.utils.http

data class EmailValidCodeReq(
    val email: String,
    val scene: String
)

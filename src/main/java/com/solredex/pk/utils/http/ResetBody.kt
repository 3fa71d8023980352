/*
 * Request body holding a login name, new password and code.
 */
package com.solredex.pk.utils.http

data class ResetBody(
    val loginName: String,
    val password: String,//新密码
    val code: String
)

/*
 * Holds the fields of a login request; the annotation maps deviceUId to the JSON key device_u_id
 * for Gson.
 */
package com.solredex.pk.utils.http

import com.solredex.pk.entity.User
import com.google.gson.annotations.SerializedName

/**
 * Only deviceUId and appVersion default to null; callers must pass every other field, even if
 * null.
 */
data class Login(
    val username: String,
    val password: String,
    val postId: String?,
    val ips: User.IpInfo?,
    val deviceInfo: DeviceInfo,
    val ttId: String?,
    val clickid: String?,
    @SerializedName("device_u_id")
    val deviceUId: String? = null,
    val appVersion: String? = null,
)

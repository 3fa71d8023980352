/*
 * Carries the values of one registration request as an immutable record.
 */
package com.solredex.pk.utils.http

import com.solredex.pk.entity.User
import com.google.gson.annotations.SerializedName

/**
 * Only deviceUId and appVersion default to null and may be omitted; Gson's SerializedName maps
 * deviceUId to the JSON key device_u_id, while other properties keep their own names.
 */
data class Register(
    val username: String,
    val password: String,
    val postId: String?,
    val code: String,
    val ips: User.IpInfo?,
    val deviceInfo: DeviceInfo,
    val ttId: String?,
    val clickid: String?,
    @SerializedName("device_u_id")
    val deviceUId: String? = null,
    val appVersion: String? = null,
)

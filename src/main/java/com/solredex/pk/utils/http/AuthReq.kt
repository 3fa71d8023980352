/*
 * Holds the request body for the device-auth calls; Gson writes deviceUId as device_u_id and every
 * other field under its property name.
 */
package com.solredex.pk.utils.http

import com.solredex.pk.entity.User

data class AuthReq(
    val sign: String,
    val deviceInfo: DeviceInfo,
    val postId: String?,
    val ips: User.IpInfo?,
    val ttId: String?,
    val clickid:String?,
    @com.google.gson.annotations.SerializedName("device_u_id")
    val deviceUId: String?,
    val appVersion: String?
)

package com.solredex.pk.utils.http

/**
 * 设备迁移请求数据
 */
data class DeviceMigrationReq(
    val deviceUId: String,
    val o_device_id: String,
    val appVersion: String
)

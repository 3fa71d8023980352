package com.solredex.pk.utils.http

/**
 * 设备管理 — 退出设备登录的请求体：
 *   - deviceNo：要退出的那台设备
 *   - currentDeviceNo：当前登录设备
 */
data class RemoveDeviceReq(val deviceNo: String, val currentDeviceNo: String)

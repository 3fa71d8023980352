/*
 * Reports whether this device was removed, plus its device count and limit.
 */
package com.solredex.pk.utils.http

data class DeviceOnlineResult(
    val isRemove: Boolean,  //是否被移除
    val deviceNum: Int,
    val deviceLimit: Int
)

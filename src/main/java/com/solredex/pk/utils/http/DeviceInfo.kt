/*
 * Holds a device's unique code and its type name.
 */
package com.solredex.pk.utils.http

data class DeviceInfo(
    val deviceNo: String,  //唯一码
    val type: String,      //设备名	
)

/*
 * Describes one device record with nullable times and two online flags, merged by the helper
 * methods.
 */
package com.solredex.pk.utils.http

import com.google.gson.annotations.SerializedName

data class DeviceRecordInfo(
    val deviceId: String?,
    val deviceType: String?,
    val useTime: Long?,
    val lastConnectTime: Long?,
    val lastHeartbeatTime: Long?,
    val heartbeatTime: Long?,
    val online: Boolean?,
    @SerializedName("isOnline")
    val isOnline: Boolean?,
) {
    /**
     * Returns the first positive time in the order shown; e.g. lastHeartbeatTime 0 and
     * heartbeatTime 500 give 500, else null.
     */
    fun lastActiveTime(): Long? {
        return listOf(
            lastHeartbeatTime,
            heartbeatTime,
            lastConnectTime,
            useTime
        ).firstOrNull { it != null && it > 0L }
    }

    /**
     * Either flag being true counts; null counts as false.
     */
    fun onlineNow(): Boolean = online == true || isOnline == true
}

package com.solredex.pk.utils

/**
 * 崩溃上报信息数据类
 */
data class CrashReport(
    /** 崩溃发生时间戳 */
    val timestamp: Long,
    /** 应用包名 */
    val packageName: String,
    /** 应用版本名 */
    val appVersion: String,
    /** 设备号，可能为空 */
    val deviceNo: String?,
    /** 线程名 */
    val thread: String,
    /** 异常类型 */
    val exceptionType: String,
    /** 异常消息 */
    val message: String?,
    /** 完整堆栈日志 */
    val stackTrace: String,
    /** 设备品牌 */
    val manufacturer: String,
    /** 设备型号 */
    val model: String,
    /** Android 系统版本 */
    val androidVersion: String,
    /** Android SDK 版本 */
    val sdkInt: Int
)

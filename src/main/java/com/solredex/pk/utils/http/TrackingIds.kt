package com.solredex.pk.utils.http

/**
 * 投放归因建单参数包。
 */
data class TrackingIds(
    val postId: String?,
    val ttId: String?,
    val clickid: String?,
)

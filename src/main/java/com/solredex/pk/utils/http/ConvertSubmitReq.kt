/*
 * Carries a single non-null convertId naming the item to convert.
 */
package com.solredex.pk.utils.http

data class ConvertSubmitReq(
    val convertId: Long
)

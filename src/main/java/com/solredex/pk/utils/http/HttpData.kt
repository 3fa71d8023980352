package com.solredex.pk.utils.http

/** The API's reply envelope: code, msg and data. */
typealias HttpData<T> = BaseResponse<T>

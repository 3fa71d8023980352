package com.solredex.pk.utils.http

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit callback that hands over only the body: [onSuccess] for any HTTP reply (the body is
 * null when the status is not 2xx or the body is empty), [onFail] when the call itself failed.
 */
interface EasyCallback<T> : Callback<T> {
    fun onSuccess(data: T?)

    fun onFail(e: Exception?)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        onSuccess(if (response.isSuccessful) response.body() else null)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onFail(t as? Exception ?: Exception(t))
    }
}

/** Sends the call and runs [block] once it has finished, whether it succeeded or failed. */
fun <T> Call<T>.whenDone(block: () -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = block()

        override fun onFailure(call: Call<T>, t: Throwable) = block()
    })
}

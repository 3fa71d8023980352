package network

/** A Retrofit call of the app's API. */
typealias ApiCall<T> = retrofit2.Call<T>

/** The reply to an [ApiCall]. */
typealias ApiResponse<T> = retrofit2.Response<T>

/** Receives the outcome of an [ApiCall]. */
typealias ApiCallback<T> = retrofit2.Callback<T>

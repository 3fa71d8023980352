package com.zoho.livechat.android.modules.knowledgebase.data.datasources.remote

import android.content.Context
import app.util.AppContextHolder
import com.zoho.livechat.android.modules.common.data.remote.responses.SalesIQRestResponse
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Reaches the chat server's knowledge base. The server's base URL is the chat SDK's setting
 * [SERVER_URL_KEY] in the [PREFERENCES] file; without it no remote call is made.
 */
object KnowledgeBaseRemoteDataSource {

    const val PREFERENCES = "siq_session"
    const val SERVER_URL_KEY = "salesiq_server_url"

    private var cachedUrl: String? = null
    private var cachedApi: KnowledgeBaseApi? = null

    /** The chat server's base URL, ending in '/', or null when none is set. */
    @JvmStatic
    fun baseUrl(): String? {
        val url = runCatching {
            AppContextHolder.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(SERVER_URL_KEY, null)
        }.getOrNull()?.trim()
        if (url.isNullOrEmpty()) return null
        return if (url.endsWith("/")) url else "$url/"
    }

    fun isConfigured(): Boolean = baseUrl() != null

    @Synchronized
    fun api(): KnowledgeBaseApi {
        val url = baseUrl() ?: throw IOException("No chat server is set")
        cachedApi?.let { if (cachedUrl == url) return it }
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        val api = Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(KnowledgeBaseApi::class.java)
        cachedUrl = url
        cachedApi = api
        return api
    }

    /** The answer's data, or an IOException with the server's error or HTTP status. */
    suspend fun <T> call(block: suspend KnowledgeBaseApi.() -> Response<SalesIQRestResponse<T>>): T? {
        val response = api().block()
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            throw IOException("Chat server answered HTTP " + response.code())
        }
        body.error?.let { throw IOException(it.message ?: ("Chat server error " + it.code)) }
        return body.data
    }
}

package com.zoho.livechat.android.modules.knowledgebase.data.datasources.remote

import chatapi.ChatApiClient
import com.zoho.livechat.android.modules.common.data.remote.responses.SalesIQRestResponse
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Reaches the chat server's knowledge base through the chat SDK's client settings: its server
 * URL, screen name, HTTP client and Gson. Without a server set no remote call is made.
 */
object KnowledgeBaseRemoteDataSource {

    private var cachedUrl: String? = null
    private var cachedApi: KnowledgeBaseApi? = null

    /** The chat server's base URL, ending in '/', or null when none is set. */
    @JvmStatic
    fun baseUrl(): String? = runCatching { ChatApiClient.baseUrl() }.getOrNull()

    fun isConfigured(): Boolean =
        baseUrl() != null && runCatching { ChatApiClient.screenName() }.isSuccess

    @Synchronized
    private fun api(): KnowledgeBaseApi {
        val url = ChatApiClient.baseUrl()
        cachedApi?.let { if (cachedUrl == url) return it }
        val api = Retrofit.Builder()
            .baseUrl(url)
            .client(ChatApiClient.okHttpClient())
            .addConverterFactory(GsonConverterFactory.create(ChatApiClient.gson))
            .build()
            .create(KnowledgeBaseApi::class.java)
        cachedUrl = url
        cachedApi = api
        return api
    }

    /**
     * Calls the server with the portal's screen name; the answer's data, or ChatApiException
     * with the server's error.
     */
    suspend fun <T> call(block: suspend KnowledgeBaseApi.(screenName: String) -> Response<SalesIQRestResponse<T>>): T? =
        ChatApiClient.unwrap(api().block(ChatApiClient.screenName()))
}

package chatapi

import api.logs.LogApi
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zoho.livechat.android.modules.common.data.remote.responses.SalesIQRestResponse
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the chat server's API clients against the ServerUrl setting, again whenever it changes.
 * Nothing is reached before a server is set.
 */
object ChatApiClient {

    @JvmField
    val gson: Gson = GsonBuilder().serializeNulls().create()

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    private class Clients(val baseUrl: String, val chatApi: ChatApi, val logApi: LogApi)

    @Volatile
    private var clients: Clients? = null

    /** The server's address from the settings, ending in "/". */
    @JvmStatic
    fun baseUrl(): String {
        val url = PreferenceAccessors.getString(PreferenceKey.ServerUrl)?.trim()
        if (url.isNullOrEmpty()) throw IllegalStateException("No chat server is set")
        return if (url.endsWith("/")) url else "$url/"
    }

    /** The portal name the paths start with, from the settings. */
    @JvmStatic
    fun screenName(): String {
        val name = PreferenceAccessors.getString(PreferenceKey.ScreenName)?.trim()
        if (name.isNullOrEmpty()) throw IllegalStateException("No chat screen name is set")
        return name
    }

    private fun clients(): Clients {
        val url = baseUrl()
        clients?.takeIf { it.baseUrl == url }?.let { return it }
        synchronized(this) {
            clients?.takeIf { it.baseUrl == url }?.let { return it }
            val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            return Clients(url, retrofit.create(ChatApi::class.java), retrofit.create(LogApi::class.java))
                .also { clients = it }
        }
    }

    @JvmStatic
    fun chatApi(): ChatApi = clients().chatApi

    @JvmStatic
    fun logApi(): LogApi = clients().logApi

    @JvmStatic
    fun okHttpClient(): OkHttpClient = httpClient

    /**
     * The data of a successful answer. A failed HTTP status or an error envelope throws
     * [ChatApiException] with the server's code and message.
     */
    @JvmStatic
    fun <T> unwrap(response: Response<SalesIQRestResponse<T>>): T? {
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            val text = response.errorBody()?.string()
            val envelope = runCatching { gson.fromJson(text, SalesIQRestResponse::class.java) }.getOrNull()
            throw ChatApiException(
                envelope?.error?.code ?: response.code(),
                envelope?.error?.message ?: response.message()
            )
        }
        body.error?.let { throw ChatApiException(it.code ?: response.code(), it.message) }
        return body.data
    }
}

/** An error answer of the chat server: [code] is its error code, else the HTTP status. */
class ChatApiException(val code: Int, message: String?) : IOException(message ?: "Chat server error $code")

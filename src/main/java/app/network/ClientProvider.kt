package app.network

import com.google.gson.Gson
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level as LogLevel
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.jvm.internal.Lambda

/**
 * Factory lambdas: kind 0 builds a Gson-backed converter, any other kind builds a
 * logging interceptor at body level.
 */
class ClientProvider(arity: Int, @JvmField val kind: Int) : Lambda<Any>(arity), Function0<Any> {
    /**
     * Every call returns a new object; nothing is cached between invocations.
     */
    override fun invoke(): Any {
        return if (kind == 0) {
            // gsonFactory
            GsonConverterFactory.create(Gson())
        } else {
            // loggingFactory
            // A new interceptor redacts no headers.
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = LogLevel.NONE
            // The later assignment wins, so the returned interceptor always logs at BODY level.
            interceptor.level = LogLevel.BODY
            interceptor
        }
    }

    companion object {
        @JvmField
        val gsonFactory = ClientProvider(0, 0)

        @JvmField
        val loggingFactory = ClientProvider(0, 1)
    }
}

/*
 * Fetches a URL's body as text through a Libbox HTTP client with modern TLS, sending a fixed user
 * agent. Callers should close it, for example with use, to release the client.
 */
package app.crash

import android.os.Build
import com.solredex.pk.BuildConfig
import io.nekohasekai.libbox.HTTPClient
import io.nekohasekai.libbox.Libbox
import java.io.Closeable
import java.util.Locale

class HttpTextClient : Closeable {
    private val client: HTTPClient = Libbox.newHTTPClient().apply {
        modernTLS()
    }

    fun fetchContent(url: String): String {
        val request = client.newRequest()
        request.setUserAgent(USER_AGENT)
        request.setURL(url)
        // A response without content gives an empty string rather than null.
        return request.execute().content?.value.orEmpty()
    }

    override fun close() {
        client.close()
    }

    companion object {
        /**
         * Built once per process, so the default locale is captured at first use.
         */
        private val USER_AGENT by lazy {
            buildString {
                append("v2rayNG/1.9.37-fdroid (Android ")
                append(Build.VERSION.RELEASE)
                append("; SDK ")
                append(Build.VERSION.SDK_INT)
                append("; ")
                    .append(Build.MANUFACTURER)
                    .append(" ")
                    .append(Build.MODEL)
                append("; V2Box; Language/")
                append(Locale.getDefault().toString())
                append(";) sing-box/")
                append(BuildConfig.VERSION_NAME)
            }
        }
    }
}

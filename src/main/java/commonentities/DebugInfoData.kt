package commonentities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** What the visitor sends when asked for the chat's logs: the log lines and where they came from. */
@Keep
data class DebugInfoData(
    @SerializedName("chat_id") val chatId: String?,
    @SerializedName("logs") val logs: List<String>,
    @SerializedName("device") val device: String? = null,
    @SerializedName("app_version") val appVersion: String? = null,
)

package json

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The Gson the knowledge base reads and writes its stored JSON columns with. */
object GsonProvider {
    @JvmField
    val JSON_MAPPER: Gson = GsonBuilder().disableHtmlEscaping().create()
}

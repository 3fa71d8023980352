package util

import com.zoho.livechat.android.modules.common.domain.entities.Form
import java.util.Collections

/**
 * The pre-chat forms the server sent, by FormKeys key (null before any arrived; a null form
 * records that a status has none), and the form question waiting for the visitor's answer.
 */
class FormCache private constructor() {
    @Volatile
    var forms: MutableMap<String, Form?>? = null

    @Volatile
    var pendingMessage: Form.Message? = null

    /** Stores [form] under [key]. */
    fun put(key: String, form: Form?) {
        val map = forms ?: synchronized(this) {
            forms ?: Collections.synchronizedMap(HashMap<String, Form?>()).also { forms = it }
        }
        map[key] = form
    }

    companion object {
        private val instance = FormCache()

        @JvmStatic
        fun getInstance(): FormCache = instance
    }
}

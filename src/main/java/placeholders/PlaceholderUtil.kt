package placeholders

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Fills the placeholders of a configured chat text (%visitor.name%, %visitor.email%,
 * %department.name%, %operator.name%) from the visitor and the conversation. Unknown or empty
 * ones stay as written.
 */
object PlaceholderUtil {
    private val PLACEHOLDER = Regex("%([a-zA-Z_.]+)%")

    @JvmStatic
    fun replacePlaceholders(text: String, chat: SalesIQChat?): String = PLACEHOLDER.replace(text) { match ->
        val value = when (match.groupValues[1].lowercase()) {
            "visitor.name", "visitor_name" -> LiveChatUtil.getVisitorName()
            "visitor.email", "visitor_email" -> preferences.PreferencesUtil.getString(app.preferences.PreferenceKey.VisitorEmail, null)
            "department.name", "department_name" -> chat?.departmentName
            "operator.name", "attender.name", "operator_name" -> chat?.attenderName
            else -> null
        }
        if (value.isNullOrEmpty()) match.value else value
    }
}

package formstatus

import actions.ChatActionType
import app.preferences.PreferenceKey
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil
import preferences.PreferencesUtil
import repository.BrandRepository
import status.CallStatus
import utils.DepartmentsUtil

/** Which form status a conversation is in: its module (chat or call) online or offline. */
object FormStatusUtil {

    /**
     * The status of the conversation known under [id] (an acknowledgement key or chat id) for
     * [departmentId]: the department's own online flag when the department is known, else the
     * brand's status for the module, else the stored chat status. A triggered chat is greeted by
     * a bot, so it counts as online.
     */
    @JvmStatic
    fun getAppStatus(id: String?, departmentId: String?, isTriggered: Boolean): CallStatus {
        val module = if (LiveChatUtil.getChatWithAnyId(id)?.type == SalesIQChat.ChatType.Call) ChatActionType.Call else ChatActionType.Chat
        if (isTriggered) return CallStatus.of(module, true)
        val online = DepartmentsUtil.getDepartment(departmentId)?.isOnline
            ?: BrandRepository.getInstance().isOnline(module)
            ?: PreferencesUtil.getBoolean(PreferenceKey.AppChatStatus, false)
        return CallStatus.of(module, online)
    }
}

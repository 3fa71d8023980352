package departments

import channel.ChannelProvider
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.utils.LiveChatUtil

/** The channel's departments as the chat screen picks among them. */
object DepartmentUtil {

    /**
     * The departments a chat can go to: the one named by [departmentId] (its id or name), else
     * the one the conversation [conversationId] already belongs to, else all of them. With
     * [onlineOnly] only departments not known to be offline are kept. Empty before the channel
     * listed any department.
     */
    @JvmStatic
    fun getDepartments(departmentId: String?, conversationId: String?, onlineOnly: Boolean): List<Channel.Department> {
        val all = ChannelProvider.getDepartments()
        val wanted = departmentId ?: LiveChatUtil.getChatFromConvID(conversationId)?.deptid
        val picked = wanted
            ?.let { id -> all.filter { it.id == id || it.name == id } }
            ?.takeIf { it.isNotEmpty() }
            ?: all
        return if (onlineOnly) picked.filter { it.isOnline != false } else picked
    }

    /** The department with the id (or name) [departmentId], or null. */
    @JvmStatic
    fun getDepartment(departmentId: String?): Channel.Department? =
        departmentId?.let { id -> ChannelProvider.getDepartments().firstOrNull { it.id == id || it.name == id } }
}

package utils

import channel.ChannelProvider
import com.zoho.livechat.android.modules.core.domain.entities.Channel

/** The channel's departments. */
object DepartmentsUtil {
    /** The department with [id], or null when the channel has none such (or [id] is null). */
    @JvmStatic
    fun getDepartment(id: String?): Channel.Department? =
        id?.let { wanted -> ChannelProvider.getDepartments().firstOrNull { it.id == wanted } }
}

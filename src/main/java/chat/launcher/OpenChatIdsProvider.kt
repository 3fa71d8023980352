/*
 * A no-argument function returning LiveChatUtil's open chat ids for the Chat type.
 */
package chat.launcher

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal object OpenChatIdsProvider : () -> List<String> {
    override fun invoke(): List<String> = LiveChatUtil.getAllOpenChatIds(SalesIQChat.ChatType.Chat)
}

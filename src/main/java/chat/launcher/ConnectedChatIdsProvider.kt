/*
 * A no-argument function returning LiveChatUtil's connected chat ids for the Chat type.
 */
package chat.launcher

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal object ConnectedChatIdsProvider : () -> List<String> {
    override fun invoke(): List<String> = LiveChatUtil.getConnectedChatIds(SalesIQChat.ChatType.Chat)
}

package actions

import android.net.Uri
import android.view.View
import channel.ChannelProvider
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * The chat screen's "powered by" badge: opens the channel's branding page. [kind] tells where the
 * badge was tapped, 2 in an open chat and 3 before a chat started; the page gets it as its
 * "source" parameter.
 */
class ActionClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val page = ChannelProvider.getChannel()?.chat?.brandingUrl
        if (page.isNullOrBlank()) {
            LiveChatUtil.log("No branding page set for the chat channel")
            return
        }
        val source = if (kind == 2) "chat" else "start_chat"
        LiveChatUtil.openUrl(Uri.parse(page).buildUpon().appendQueryParameter("source", source).build().toString())
    }
}

package app.chat.dispatch

import android.view.View
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Opens the rating dialog of [extra] (the chat) when its feedback row, [holder], is tapped.
 */
class FeedbackDialogClickListener(val holder: Any?, val extra: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val holder = holder as MessagesBaseViewHolder
        LiveChatUtil.showFeedbackDialog(holder.viewContext(), extra as SalesIQChat)
    }
}

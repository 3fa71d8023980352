package app.chat.dispatch

import android.view.View
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil

/** Department click listener; asks for chat consent first when it is required. */
class DepartmentClickListener(val holder: MessagesBaseViewHolder, val department: Channel.Department, val kind: Int) : View.OnClickListener {
    /**
     * A holder with no listener ignores the click.
     */
    override fun onClick(v: View) {
      when (kind) {
        0 -> { val listener = holder.itemActionListener
            if (listener != null) { val fragment = listener as ChatFragment
                // When consent is required, changeDepartment runs later from the callback given to A instead of
                // now. Otherwise it runs at once.
                if (LiveChatUtil.requireChatGDPRConsent()) { fragment.showChatConsentDialog("") { _, _ -> fragment.changeDepartment(department) } } else { fragment.changeDepartment(department) } } }
        else -> { val listener = holder.itemActionListener
            if (listener != null) { val fragment = listener as ChatFragment
                if (LiveChatUtil.requireChatGDPRConsent()) { fragment.showChatConsentDialog("") { _, _ -> fragment.changeDepartment(department) } } else { fragment.changeDepartment(department) } } }
    } }
}

/*
 * Forwards a tap on a bot file-upload message widget to the chat fragment. Only the private
 * constructor stores the mode that chooses which fragment call is made. Nothing happens when the
 * fragment is null.
 */
package app.chat.dispatch

import android.view.View
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessageWidgetBotFileUploadViewHolder

class BotFileUploadClickListener private constructor(
    private val mode: Int,
    private val fragment: ChatFragment?,
    private val holder: MessageWidgetBotFileUploadViewHolder
) : View.OnClickListener {

    /**
     * Fragment-first argument order selects mode 1, the input-card path.
     */
    constructor(fragment: ChatFragment?, holder: MessageWidgetBotFileUploadViewHolder) : this(1, fragment, holder)
    /**
     * Holder-first argument order selects mode 0, the file-input path.
     */
    constructor(holder: MessageWidgetBotFileUploadViewHolder, fragment: ChatFragment?) : this(0, fragment, holder)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val botMsg = holder.message
                // Mode 0 skips the call when holder.message is null, while mode 1 passes holder.message
                // through even when it is null.
                if (botMsg != null) fragment?.openFileInput(botMsg)
            }
            else -> {
                fragment?.onInputCardSelected(holder.message)
            }
        }
    }
}

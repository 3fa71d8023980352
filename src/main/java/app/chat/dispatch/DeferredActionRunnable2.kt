/*
 * Holds a target, a payload and a flag so that one of four calls can run later, wherever the
 * runnable is posted. action picks the call and how target and payload are cast. Action 0 shows
 * the keyboard and may scroll the chat. The others pass all three values to a library helper
 * unchanged.
 */
package app.chat.dispatch

import android.view.View
import androidx.work.impl.Processor
import androidx.work.impl.model.WorkGenerationalId
import com.zoho.livechat.android.listeners.InitListener
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import io.appmetrica.analytics.impl.nc
import io.appmetrica.analytics.locationapi.internal.LocationControllerObserver

/** Runnable that performs one of several deferred actions, selected by [action]. */
class DeferredActionRunnable2(val action: Int, val target: Any, val payload: Any, val flag: Boolean) : Runnable {
    /**
     * Fixes action to 1, so target is an InitListener and payload the message string.
     */
    constructor(flag: Boolean, service: InitListener, message: String)
        : this(1, service, message, flag)

    override fun run() { when (action) {
        0 -> { val context = target as View; val holder = payload as MessagesBaseViewHolder
            // The keyboard is shown whatever flag is; flag only gates the scroll below.
            LiveChatUtil.showKeyboard(context); val listener = holder.a
            // scrollToLatestMessage runs only when the holder has a listener and flag is true.
            if (listener != null) { val fragment = listener as ChatFragment; if (flag) { fragment.scrollToLatestMessage() } } }
        1 -> { val service = target as InitListener; val message = payload as String
            LiveChatUtil.a(flag, service, message) }
        // Action 2 requires a Processor and a WorkGenerationalId.
        2 -> { val processor = target as Processor; val wgid = payload as WorkGenerationalId
            Processor.b(processor, wgid, flag) }
        else -> { val store = target as nc; val observer = payload as LocationControllerObserver
            // Every action other than 0, 1 or 2 lands here, so target and payload must then be nc
            // and LocationControllerObserver.
            nc.a(store, observer, flag) } } }
}

/*
 * Provides one of three message-row views on demand as a Function0, chosen by type.
 */
package app.chat.dispatch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.utils.ClickableMovementMethod
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder

/** Resolves a lazily-looked-up view by integer ID via a captured holder. */
class LazyViewProvider(
    private val type: Int,
    private val rootView: View,
    private val holder: MessagesBaseViewHolder,
) : Function0<Any?> {
    /**
     * Type 0 falls back to a new ConstraintLayout from the holder's context, so it never yields
     * null. Type 1 also sets a kind-5 HolderClickListener. Any other type yields the agent-name
     * TextView with link clicking enabled, or null when it is missing.
     */
    override fun invoke(): Any? = when (type) {
        0 -> (rootView.findViewById<ConstraintLayout>(R.id.message_view_holder_container)
            ?: ConstraintLayout(holder.viewContext()))
        1 -> rootView.findViewById<ImageView>(R.id.profileImage)
            .also { img -> img.setOnClickListener(HolderClickListener(holder, 5)) }
        else -> rootView.findViewById<TextView>(R.id.agent_name_complete)?.also { tv ->
            tv.movementMethod = ClickableMovementMethod.getInstance()
        }
    }
}

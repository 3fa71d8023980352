package app.chat.dispatch

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.TooltipCompat
import app.livechat.triggers.CallbackAdapter
import app.proxy.scan.ItemCount

/**
 * type decides both the action and what target must be: 1 a TextView and anything else an
 * ItemCount (a message row's long press, kind 0, is MessageActionsLongClickListener).
 */
class MessageLongClickListener(
    private val type: Int,
    private val target: Any,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        when (type) {
            1 -> with(target as TextView) {
                // The tooltip is set only when the first line is ellipsized, so it carries the
                // full text.
                if (layout.getEllipsisCount(0) > 0) {
                    TooltipCompat.setTooltipText(this, text.toString())
                }
            }
            else -> {
                val menu = PopupMenu(view.context, view)
                menu.setForceShowIcon(true)
                menu.setGravity(Gravity.END)
                menu.menuInflater.inflate(2131623936, menu.menu)
                menu.setOnMenuItemClickListener(CallbackAdapter(8, target as ItemCount))
                menu.show()
                return true
            }
        }
        // Only the tooltip path ends here. Returning false leaves the long click unconsumed.
        return false
    }
}

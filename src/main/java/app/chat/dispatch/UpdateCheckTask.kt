/*
 * Draws the chosen values of a drop-down widget as chips inside a FlowLayout. renderLabelChips
 * first resets the box, the placeholder and the arrow colour. It then either adds the holder's
 * current selection to the list and draws it, or draws one chip per list entry. Chips call back
 * through DropDownToggleClickListener or DropDownIndexClickListener, which receive the same holder
 * and list; the index listener also gets the task n.
 */
package app.chat.dispatch

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.R
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder
import com.zoho.livechat.android.ui.customviews.FlowLayout
import core.AppContext
import helpers.ContextColors

/**
 * renderLabelChips reads the four fields as the drop-down holder, chip box, placeholder view and
 * arrow text. The update row's run(), which read them as two version refs, the settings and a
 * PersonContent, stands in UpdateDownloadAction.
 */
class UpdateCheckTask(
    private val currentVersion: Any,
    private val latestVersion: Any,
    private val appSettings: Any?,
    private val fragment: Any
) {

    /**
     * The list is changed in place, so when a new selection is appended, callers see the list
     * grow. An empty list with no new selection leaves the placeholder visible, the box gone and
     * the arrow in textColorTertiary.
     */
    fun renderLabelChips(list: ArrayList<Message.RespondedMessage.Value>, n: UpdateCheckTask) {
        val holder = currentVersion as MessagesWidgetDropDownViewHolder
        val selectedOption: Message.RespondedMessage.Value? = holder.C0
        val box = latestVersion as FlowLayout
        box.removeAllViews()
        val placeholder = appSettings as View
        placeholder.setVisibility(View.VISIBLE)
        box.setVisibility(View.GONE)
        val arrow = fragment as TextView
        arrow.setTextColor(ContextColors.getColor(arrow.getContext(), android.R.attr.textColorTertiary))
        if (selectedOption != null) {
            val label: String? = selectedOption.label
            // The selection is added only if its label is non-empty and it is not already in the
            // list. A selection that is already listed falls through to the loop below.
            if (label != null && label.length > 0 && !list.contains(selectedOption)) {
                list.add(selectedOption)
                arrow.setTextColor(ContextColors.getColor(arrow.getContext(), R.attr.colorAccent))
                val layout =
                    LayoutInflater.from(holder.itemView.getContext()).inflate(2131493080, null)
                // -2 is LayoutParams.WRAP_CONTENT, used for both width and height.
                val wrapParams = FrameLayout.LayoutParams(-2, -2)
                val display = layout.findViewById<LinearLayout>(2131297640)
                display.setLayoutParams(wrapParams)
                val cBg = ContextColors.createBackground(
                    ContextColors.getColor(display.getContext(), 2130969944),
                    AppContext.dpToPx(20.0F), AppContext.dpToPx(1.5F),
                    ContextColors.getColor(display.getContext(), 2130969958)
                )
                display.setBackground(cBg)
                val roundBg = layout.findViewById<ImageView>(2131297639)
                val cFilter = ContextColors.getColor(roundBg.getContext(), 2130969733)
                roundBg.setColorFilter(cFilter)
                val chip = layout.findViewById<TextView>(2131297642)
                val sec = ContextColors.getColor(chip.getContext(), android.R.attr.textColorPrimary)
                chip.setTextColor(sec)
                chip.setTypeface(AppContext.fonts().typeface)
                chip.setText(selectedOption.label)
                placeholder.setVisibility(View.INVISIBLE)
                box.setVisibility(View.VISIBLE)
                box.addView(layout)
                roundBg.setOnClickListener(DropDownToggleClickListener(holder, list, selectedOption))
                // Hands the grown list to n and returns. When n is this task, that pass clears the
                // box again and, because the list now holds the selection, draws every entry
                // through the loop, with the new one last.
                n.renderLabelChips(list, n)
                return
            }
        }

        // Each entry gets its own chip, and its index x is given to DropDownIndexClickListener.
        // With two entries, for example, chips for indexes 0 and 1 are added in list order.
        var x = 0
        while (x < list.size) {
            arrow.setTextColor(ContextColors.getColor(arrow.getContext(), R.attr.colorAccent))
            val layout = LayoutInflater.from(holder.itemView.getContext()).inflate(2131493080, null)
            val wrapParams = FrameLayout.LayoutParams(-2, -2)
            val display = layout.findViewById<LinearLayout>(2131297640)
            display.setLayoutParams(wrapParams)
            val cBg = ContextColors.createBackground(
                ContextColors.getColor(display.getContext(), 2130969944),
                AppContext.dpToPx(20.0F), AppContext.dpToPx(1.5F),
                ContextColors.getColor(display.getContext(), 2130969958)
            )
            display.setBackground(cBg)
            val roundBg = layout.findViewById<ImageView>(2131297639)
            val cFilter = ContextColors.getColor(roundBg.getContext(), 2130969733)
            roundBg.setColorFilter(cFilter)
            val chip = layout.findViewById<TextView>(2131297642)
            val sec = ContextColors.getColor(chip.getContext(), android.R.attr.textColorPrimary)
            chip.setTextColor(sec)
            chip.setTypeface(AppContext.fonts().typeface)
            chip.setText(list[x].label)
            placeholder.setVisibility(View.INVISIBLE)
            box.setVisibility(View.VISIBLE)
            box.addView(layout)
            roundBg.setOnClickListener(DropDownIndexClickListener(holder, list, x, n))
            ++x
        }
    }
}

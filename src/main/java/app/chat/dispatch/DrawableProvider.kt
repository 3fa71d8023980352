/*
 * Builds one object from a message view holder's context on each invoke, with kind choosing which:
 * a themed drawable, a layout inflater, a long-click listener or a tinted drawable. Each call
 * creates a new result, so two calls never share an instance.
 */
package app.chat.dispatch

import android.view.LayoutInflater
import androidx.core.content.res.ResourcesCompat
import app.util.ThemeResources
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder

/** Lazily created drawables and helpers for a message view holder. */
class DrawableProvider(val holder: MessagesBaseViewHolder, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // getDrawable resolves the id against the holder's current theme. It may return null,
        // which is passed on unchanged.
        0 -> ResourcesCompat.getDrawable(holder.viewContext().resources, 2131231146, holder.viewContext().theme)
        1 -> ResourcesCompat.getDrawable(holder.viewContext().resources, 2131231517, holder.viewContext().theme)
        2 -> ResourcesCompat.getDrawable(holder.viewContext().resources, 2131231407, holder.viewContext().theme)
        3 -> ResourcesCompat.getDrawable(holder.viewContext().resources, 2131231402, holder.viewContext().theme)
        4 -> ResourcesCompat.getDrawable(holder.viewContext().resources, 2131231161, holder.viewContext().theme)
        // This returns an inflater for the holder's context, not a drawable.
        5 -> LayoutInflater.from(holder.viewContext())
        // This returns a new MessageActionsLongClickListener bound to this holder, not a drawable.
        6 -> MessageActionsLongClickListener(holder)
        // Kinds 7–9 tint a drawable with a color read from a theme attribute. Here the !! throws
        // on a null result, while the other drawable kinds pass null through.
        7 -> ThemeResources.getTintedDrawable(holder.viewContext(), 2131231167, ThemeResources.getAttributeColor(holder.viewContext(), 2130970033, -1.0f))!!
        8 -> ThemeResources.getTintedDrawable(holder.viewContext(), 2131231169, ThemeResources.getAttributeColor(holder.viewContext(), 2130970034, -1.0f))!!
        9 -> ThemeResources.getTintedDrawable(holder.viewContext(), 2131231168, ThemeResources.getAttributeColor(holder.viewContext(), 2130970035, -1.0f))!!
        else -> ResourcesCompat.getDrawable(holder.viewContext().resources, 2131231114, holder.viewContext().theme)
    }
}

/*
 * Click handler for one time slot that toggles it as the single selection. The selection is held
 * in the outer DateTimeSlotsAdapter's b_2 string as "date slot". Selecting gives the box an accent
 * fill and white text. Deselecting clears b_2 and restores the gray outline and the label colours
 * saved as a view tag. Afterwards the outer adapter is notified, so rows bound against the old
 * selection are refreshed.
 */
package app.chat.ui;

import helpers.ContextColors;
import core.AppContext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.R;
import androidx.core.view.ViewCompat;

import com.zoho.livechat.android.ui.adapters.DateTimeSlotsAdapter;

public final class TimeSlotClickListener implements View.OnClickListener {
    public final String slot;
    public final TimeSlotRecyclerAdapter adapter;
    public final SlotViewHolder holder;

    public TimeSlotClickListener(TimeSlotRecyclerAdapter adapter, String slot, SlotViewHolder holder) {
        this.adapter = adapter;
        this.slot = slot;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        TimeSlotRecyclerAdapter adapter = this.adapter;
        DateTimeSlotsAdapter dateTimeSlotsAdapter = adapter.dateTimeSlotsAdapter;
        String selected = dateTimeSlotsAdapter.b_2;
        String date = adapter.date;
        String slotValue = this.slot;
        // The key joins the date and the slot with one space; for example, date "Mon" and slot
        // "10:00" give "Mon 10:00".
        boolean equals = selected.equals(date + " " + slotValue);
        SlotViewHolder viewHolder = this.holder;
        if (equals) {
            // Clicking the slot that is already selected clears the selection entirely rather than
            // keeping it.
            dateTimeSlotsAdapter.b_2 = "";
            View container = viewHolder.container;
            container.getContext();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(AppContext.dpToPx(4.0F));
            drawable.setStroke(1, Color.parseColor("#545454"));
            ViewCompat.setBackground(container, drawable);
            // Restores the ColorStateList stored under this view id when the holder was created.
            viewHolder.slotLabel.setTextColor((ColorStateList) viewHolder.slotLabel.getTag(com.solredex.pk.R.id.chatview_inflator_slot_textview));
        } else {
            // This overwrites any earlier selection, so only one date and slot pair is stored at a
            // time.
            dateTimeSlotsAdapter.b_2 = date + " " + slotValue;
            LinearLayout container = viewHolder.container;
            Context context = viewHolder.itemView.getContext();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(AppContext.dpToPx(4.0F));
            drawable.setColor(ContextColors.resolveColor(context, R.attr.colorAccent));
            ViewCompat.setBackground(container, drawable);
            // As an ARGB int, -1 is opaque white.
            viewHolder.slotLabel.setTextColor(-1);
        }
        // Refreshing the outer adapter redraws the previously highlighted slot, which may be in
        // another date's list, against the new b_2.
        dateTimeSlotsAdapter.notifyDataSetChanged();
    }
}

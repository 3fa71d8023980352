/*
 * RecyclerView adapter listing the time slots for one date from a JSON array. It highlights the
 * slot whose "date slot" key equals the selection string b_2 kept by the outer
 * DateTimeSlotsAdapter. onCreateViewHolder builds the slot views and saves the label's default
 * colours as a tag. onBindViewHolder styles each slot as selected or outlined and attaches a
 * TimeSlotClickListener that toggles the selection. The date, the slots and the outer adapter are
 * fixed at construction.
 */
package app.chat.ui;

import helpers.ContextColors;
import app.startup.Utils;
import core.AppContext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.format.JsonFormatter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.solredex.pk.R;
import com.zoho.livechat.android.ui.adapters.DateTimeSlotsAdapter;

public final class TimeSlotRecyclerAdapter extends RecyclerView.Adapter {
    public final DateTimeSlotsAdapter dateTimeSlotsAdapter;
    public final String date;
    public final JsonArray slots;

    public TimeSlotRecyclerAdapter(DateTimeSlotsAdapter adapter, String date, JsonArray slots) {
        super();
        this.dateTimeSlotsAdapter = adapter;
        this.date = date;
        this.slots = slots;
    }

    @Override
    public final int getItemCount() {
        // A null slot array is shown as an empty list.
        return this.slots == null ? 0 : slots.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SlotViewHolder slotHolder = (SlotViewHolder) holder;
        // The display text also serves as the slot half of the selection key.
        String slotText = JsonFormatter.stringValue((JsonElement) slots.get(position));
        slotHolder.slotLabel.setText(slotText);
        // b_2 is dereferenced here, so it must be non-null; the click listener sets it to an empty
        // string on deselect.
        boolean equals = dateTimeSlotsAdapter.b_2.equals(date + " " + slotText);
        View container = slotHolder.container;
        // Both branches set the background and the text colour because recycled holders may still
        // carry the other state.
        if (equals) {
            Context context = slotHolder.itemView.getContext();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(AppContext.dpToPx(4.0F));
            drawable.setColor(ContextColors.resolveColor(context, androidx.appcompat.R.attr.colorAccent));
            ViewCompat.setBackground(container, drawable);
            slotHolder.slotLabel.setTextColor(-1);
        } else {
            container.getContext();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(AppContext.dpToPx(4.0F));
            drawable.setStroke(1, Color.parseColor("#545454"));
            ViewCompat.setBackground(container, drawable);
            // Restores the label's original colours, saved when the holder was created.
            slotHolder.slotLabel.setTextColor((ColorStateList) slotHolder.slotLabel.getTag(R.id.chatview_inflator_slot_textview));
        }
        // A new listener is made on each bind, so it captures this position's slot text and the
        // current holder.
        TimeSlotClickListener clickListener = new TimeSlotClickListener(this, slotText, slotHolder);
        slotHolder.background.setOnClickListener(clickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflated = Utils.inflateView(parent, R.layout.salesiq_inflator_slot, parent, false);
        SlotViewHolder holder = new SlotViewHolder(inflated);
        holder.container = (LinearLayout) inflated.findViewById(R.id.chatview_inflator_slot_background);
        holder.background = (RelativeLayout) inflated.findViewById(R.id.chatview_inflator_slot_layout);
        holder.slotLabel = (TextView) inflated.findViewById(R.id.chatview_inflator_slot_textview);
        // Saves the theme's default text colours before any highlight turns the label white, so
        // unselected binds can restore them.
        holder.slotLabel.setTag(R.id.chatview_inflator_slot_textview, holder.slotLabel.getTextColors());
        holder.slotLabel.setTypeface(AppContext.getInstance().typeface);
        return holder;
    }
}

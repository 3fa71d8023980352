/*
 * Supplies the rows of a drop-down widget from a JSON array of objects with "label" and "value"
 * fields. Each bound row builds a Value from those fields and is checked if that Value is in the
 * widget holder's selectedValues. Each row gets two click listeners, one on the row body and one
 * on the checkbox, and both share this adapter's holder and UpdateCheckTask. Entries that are not
 * objects still take up a position but are skipped when binding.
 */
package app.chat.dispatch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder;

import java.util.ArrayList;

import common.ThemeUtil;
import fonts.FontProvider;
import app.startup.Utils;

public final class DropDownListAdapter extends RecyclerView.Adapter {
    public final MessagesWidgetDropDownViewHolder holder;
    /**
     * A null array counts as zero rows.
     */
    public JsonArray items;
    public final UpdateCheckTask listener;

    public DropDownListAdapter(MessagesWidgetDropDownViewHolder holder, JsonArray items, UpdateCheckTask updatecheck) {
        this.holder = holder;
        this.items = items;
        this.listener = updatecheck;
    }

    @Override
    public final int getItemCount() {
        JsonArray items = this.items;
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder dropDownViewHolder = (MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder) holder;
        JsonElement dropDownObj = this.items.get(position);
        if (dropDownObj.isJsonObject()) {
            String label = null;
            final JsonObject selectedObj = dropDownObj.getAsJsonObject();
            // The object must contain label: a missing key makes get return null, and isJsonNull
            // then throws. An explicit JSON null leaves label as null.
            JsonElement labelObj = selectedObj.get("label");
            if (!labelObj.isJsonNull()) {
                label = selectedObj.get("label").getAsString();
            }
            int i = MessagesWidgetDropDownViewHolder.ITEM_TYPE;
            MessagesWidgetDropDownViewHolder widgetHolder = this.holder;
            Message.RespondedMessage.Value value =
                    new Message.RespondedMessage.Value(selectedObj.get("value").getAsString(), label);
            dropDownViewHolder.titleView.setText(label);
            // The checked state is set on every bind because row views are recycled and may still
            // show an earlier row's state.
            if (!widgetHolder.selectedValues.contains(value)) {
                dropDownViewHolder.checkBox.setChecked(false);
            } else {
                dropDownViewHolder.checkBox.setChecked(true);
                ArrayList<Message.RespondedMessage.Value> arrayList = widgetHolder.selectedValues;
                UpdateCheckTask updatecheck = this.listener;
                // The chips are redrawn once for each checked row that is bound, so binding three
                // selected rows redraws them three times.
                updatecheck.renderLabelChips(arrayList, updatecheck);
            }
            // The listeners are created again on each bind so they refer to this position's value
            // and view holder.
            DropDownItemClickListener dropDownItemClickListener = new DropDownItemClickListener(this, value, dropDownViewHolder, label);
            dropDownViewHolder.mainLayout.setOnClickListener(dropDownItemClickListener);
            dropDownViewHolder.checkBox.setOnClickListener(new DropDownCheckClickListener(this, value, dropDownViewHolder, label));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Utils.inflateView(parent, 2131493103, parent, false);
        MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder dropDownViewHolder = new MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder(view);
        // The row's mainLayout, checkBox and titleView are looked up once here and reused on every
        // bind.
        dropDownViewHolder.mainLayout = (RelativeLayout) view.findViewById(R.id.siq_main_layout);
        dropDownViewHolder.checkBox = (AppCompatCheckBox) view.findViewById(R.id.option_check);
        TextView textView = (TextView) view.findViewById(R.id.option_title);
        dropDownViewHolder.titleView = textView;
        textView.setTypeface(FontProvider.getInstance().typeface);
        dropDownViewHolder.titleView.setTextColor(ThemeUtil.getAttrColor(dropDownViewHolder.titleView.getContext(), 2130969989));
        return dropDownViewHolder;
    }
}

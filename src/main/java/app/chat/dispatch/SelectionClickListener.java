/*
 * Handles a tap on one option of a selection widget. For single selection it sends the option at
 * once. Otherwise it toggles the option in the holder's shared selection state, recolours the
 * option to show whether it is picked, enforces a maximum with a toast, and dims the submit view
 * while fewer than the minimum are picked. Options with an id are tracked as id/text tables in
 * selectedOptions, and options without one as plain strings in selectedValues.
 */
package app.chat.dispatch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSelectionViewHolder;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

import helpers.ContextColors;

public final class SelectionClickListener implements View.OnClickListener {
    public final MessagesWidgetSelectionViewHolder holder;
    public final String id, value;
    public final LinearLayout container;
    public final TextView label;
    public final CardView card;
    public final int maxSelections, minSelections;

    /**
     * Note the parameter order: value comes before id, the reverse of the field declaration.
     */
    public SelectionClickListener(MessagesWidgetSelectionViewHolder holder,
                                  String value, String id,
                                  LinearLayout container, TextView label,
                                  int maxSelections, CardView card, int minSelections) {
        this.holder = holder;
        this.id = id;
        this.container = container;
        this.label = label;
        this.maxSelections = maxSelections;
        this.card = card;
        this.minSelections = minSelections;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        if (holder.messageType == Message.Type.WidgetSingleSelection) {
            // When the listener is missing, the tap does nothing.
            if (holder.messageListener != null) {
                holder.messageListener.sendWidgetResponse(value, holder.messageType, value, id);
            }
            return;
        }

        if (id != null) {
            boolean optionExists = false;
            for (int i = 0; i < holder.selectedOptions.size(); i++) {
                Hashtable<String, Object> selectedOption = (Hashtable<String, Object>) holder.selectedOptions.get(i);
                // Matching is by text, ignoring case, so two options whose texts differ only in
                // case count as one.
                if (selectedOption != null && value.equalsIgnoreCase(LiveChatUtil.getString(selectedOption.get("text")))) {
                    holder.selectedOptions.remove(i);
                    container.setBackgroundColor(ContextColors.resolveColor(container.getContext(), 2130969787));
                    label.setTextColor(ContextColors.resolveColor(label.getContext(), 2130969788));
                    optionExists = true;
                    break;
                }
            }

            if (!optionExists) {
                // A maxSelections of 0 means no limit. Otherwise a new pick is refused with a
                // toast once the count equals the limit; with a limit of 2, the third distinct
                // pick is rejected.
                if (maxSelections == 0 || holder.selectedOptions.size() != maxSelections) {
                    Hashtable<String, Object> newOption = new Hashtable<>();
                    newOption.put("id", id);
                    newOption.put("text", value);
                    holder.selectedOptions.add(newOption);
                    container.setBackgroundColor(ContextColors.resolveColor(container.getContext(), 2130969785));
                    label.setTextColor(ContextColors.resolveColor(label.getContext(), 2130969786));
                } else {
                    Toast.makeText(card.getContext(), 2131886583, Toast.LENGTH_SHORT).show();
                }
            }
            // The submit view is dimmed to 0.38 alpha while the count is below minSelections, e.g.
            // a minimum of 2 with one pick. It is only dimmed here, not disabled.
            if (holder.selectedOptions.size() < minSelections) {
                holder.submitView.setAlpha(0.38f);
            } else {
                holder.submitView.setAlpha(1.0F);
            }
            return;
        }

        // Without an id the option is toggled by its plain value string, under the same limit and
        // colour rules as above.
        if (holder.selectedValues.contains(value)) {
            holder.selectedValues.remove(value);
            container.setBackgroundColor(ContextColors.resolveColor(container.getContext(), 2130969787));
            label.setTextColor(ContextColors.resolveColor(label.getContext(), 2130969788));
        } else {
            if (maxSelections == 0 || holder.selectedValues.size() != maxSelections) {
                holder.selectedValues.add(value);
                container.setBackgroundColor(ContextColors.resolveColor(container.getContext(), 2130969785));
                label.setTextColor(ContextColors.resolveColor(label.getContext(), 2130969786));
            } else {
                Toast.makeText(card.getContext(), 2131886583, Toast.LENGTH_SHORT).show();
            }
        }

        if (holder.selectedValues.size() < minSelections) {
            holder.submitView.setAlpha(0.38f);
        } else {
            holder.submitView.setAlpha(1.0F);
        }
    }
}

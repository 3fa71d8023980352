/*
 * Backs the country-code list in the picker dialog. It creates title rows with the app typeface
 * and a theme colour, shows each entry's b and a fields as "b (a)", and gives each row a click
 * listener built from this adapter and the entry. Both public fields are assigned by the caller
 * before the adapter is attached, and a null item list shows no rows.
 */
package app.chat.dispatch;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPhoneViewHolder$CountryPhoneCodesAdapter$CountryPhoneCodesViewHolder;

import java.util.ArrayList;

import helpers.ContextColors;
import app.chat.ui.ChatActionClickListener;
import core.AppContext;
import app.handlers.ItemClickCallback;
import app.startup.Utils;

public final class CountryPhoneCodesAdapter extends RecyclerView.Adapter {
    public ItemClickCallback onItemClick;
    public ArrayList<Object> items;

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MessagesWidgetInputPhoneViewHolder$CountryPhoneCodesAdapter$CountryPhoneCodesViewHolder countryPhoneCodesViewHolder = (MessagesWidgetInputPhoneViewHolder$CountryPhoneCodesAdapter$CountryPhoneCodesViewHolder) viewHolder;
        // Every entry must be an instance of com.zoho.livechat.android.models.b, or this cast
        // throws ClassCastException.
        com.zoho.livechat.android.models.b countryCode = (com.zoho.livechat.android.models.b) items.get(i);
        // For an entry whose b is "X" and whose a is "Y", the row reads "X (Y)".
        countryPhoneCodesViewHolder.b.setText(countryCode.b + " (" + countryCode.a + ")");
        // A new listener is built on every bind, so a recycled row points at the entry it now
        // shows.
        ChatActionClickListener chatActionClickListener = new ChatActionClickListener(10, this, countryCode);
        countryPhoneCodesViewHolder.a.setOnClickListener(chatActionClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MessagesWidgetInputPhoneViewHolder$CountryPhoneCodesAdapter$CountryPhoneCodesViewHolder ccodesAdapter = new MessagesWidgetInputPhoneViewHolder$CountryPhoneCodesAdapter$CountryPhoneCodesViewHolder(Utils.inflateView(viewGroup, 2131493101, viewGroup, false));
        ccodesAdapter.a = (LinearLayout) ccodesAdapter.itemView.findViewById(R.id.container);
        TextView textView = (TextView) ccodesAdapter.itemView.findViewById(R.id.title);
        ccodesAdapter.b = textView;
        textView.setTypeface(AppContext.getInstance().typeface);
        textView.setTextColor(ContextColors.resolveColor(textView.getContext(), 2130969989));
        return ccodesAdapter;
    }
}

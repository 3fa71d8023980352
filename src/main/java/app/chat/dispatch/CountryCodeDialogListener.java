/*
 * Opens a searchable country-code picker when tapped. It builds a dialog from an inflated layout,
 * fills its list with the holder's choices through a CountryPhoneCodesAdapter, and links the
 * search field to that adapter. It then shows the dialog at the set gravity and raises the soft
 * keyboard. The dialog is created before the item callback so that the callback can be given it.
 */
package app.chat.dispatch;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPhoneViewHolder;

import java.util.ArrayList;

import core.AppContext;
import app.handlers.ItemClickCallback;
import app.ui.SearchTextWatcher;
import popup.ui.PopupDialogs;

public final class CountryCodeDialogListener implements View.OnClickListener {
    public final MessagesWidgetInputPhoneViewHolder holder;
    public final ArrayList<Object> choices;

    public CountryCodeDialogListener(MessagesWidgetInputPhoneViewHolder messagesWidgetInputPhoneViewHolder, ArrayList<Object> arrayList) {
        this.holder = messagesWidgetInputPhoneViewHolder;
        this.choices = arrayList;
    }

    @Override
    public void onClick(View view) {
        MaterialAlertDialogBuilder builder = PopupDialogs.createDialogBuilder((AppCompatActivity) view.getContext());
        View inflate = ((AppCompatActivity) view.getContext()).getLayoutInflater().inflate(2131493076, null);
        builder.setView(inflate);
        EditText editText = (EditText) inflate.findViewById(R.id.search_bar_text);
        editText.setTypeface(AppContext.getInstance().typeface);
        // Focus is requested before the dialog shows, so the search field holds focus when the
        // keyboard is raised at the end.
        editText.requestFocus();
        this.holder.T(editText);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.countryCodes);
        Dialog create = builder.create();
        ItemClickCallback callback = new ItemClickCallback(6, this, create, false);
        CountryPhoneCodesAdapter countryPhoneCodesAdapter = new CountryPhoneCodesAdapter();
        // The adapter is given the same list object passed to this listener, not a copy.
        countryPhoneCodesAdapter.items = this.choices;
        countryPhoneCodesAdapter.onItemClick = callback;
        recyclerView.setAdapter(countryPhoneCodesAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        editText.addTextChangedListener(new SearchTextWatcher(3, countryPhoneCodesAdapter));
        // Window attributes are changed before show(), so the dialog first appears at that
        // gravity.
        WindowManager.LayoutParams attributes = create.getWindow().getAttributes();
        attributes.gravity = 48;
        create.getWindow().setAttributes(attributes);
        create.show();
        ((InputMethodManager) this.holder.t0.getContext().getSystemService("input_method")).toggleSoftInput(2, 0);
    }
}

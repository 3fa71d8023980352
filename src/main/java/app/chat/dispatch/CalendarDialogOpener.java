/*
 * Opens a calendar dialog on the host activity when run, passing the holder message's metadata to
 * it as JSON under the "data" argument key. The fragment is added into the siq_calendarcontent
 * container and placed on the back stack, so pressing back removes it.
 */
package app.chat.dispatch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetCalendarViewHolder;
import com.zoho.livechat.android.ui.fragments.WidgetCalenderDialogFragement;

import app.network.JsonConfig;
import app.livechat.triggers.CallbackAdapter;

public final class CalendarDialogOpener implements Runnable {
    public final MessagesWidgetCalendarViewHolder holder;

    public CalendarDialogOpener(MessagesWidgetCalendarViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        MessagesWidgetCalendarViewHolder holder = this.holder;
        // The calendar view's context must be an AppCompatActivity; any other context makes this
        // cast throw a ClassCastException.
        FragmentManager fm = ((AppCompatActivity) holder.calendarView.getContext()).getSupportFragmentManager();
        WidgetCalenderDialogFragement calenderDialogFragement = new WidgetCalenderDialogFragement();
        calenderDialogFragement.callback = new CallbackAdapter(2, this);
        Bundle bundle = new Bundle();
        bundle.putString("data", JsonConfig.jsonMapper.toJson(holder.message.getMeta()));
        calenderDialogFragement.setArguments(bundle);
        // commitAllowingStateLoss lets the dialog open even after the activity has saved its
        // state, at the cost of the transaction not being restored if the activity is recreated.
        fm.beginTransaction().add(R.id.siq_calendarcontent, calenderDialogFragement).addToBackStack(null).commitAllowingStateLoss();
    }
}

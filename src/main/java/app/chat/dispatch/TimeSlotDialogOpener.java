/*
 * Opens the time-slot picker as a fragment. It serialises the meta of the holder's u0 to JSON
 * under "data", attaches a TimeSlotCallback that points back to this opener, and adds the fragment
 * to widgetContainer on the back stack.
 */
package app.chat.dispatch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetTimeslotViewHolder;
import com.zoho.livechat.android.ui.fragments.WidgetTimeSlotDialogFragement;

import app.network.JsonConfig;

public final class TimeSlotDialogOpener implements Runnable {
    public final MessagesWidgetTimeslotViewHolder holder;

    public TimeSlotDialogOpener(MessagesWidgetTimeslotViewHolder messagesWidgetTimeslotViewHolder) {
        this.holder = messagesWidgetTimeslotViewHolder;
    }

    @Override
    public void run() {
        MessagesWidgetTimeslotViewHolder timeslot = this.holder;
        // The context of r0 must be an AppCompatActivity, or this cast throws.
        FragmentManager supportFragmentManager = ((AppCompatActivity) timeslot.r0.getContext()).getSupportFragmentManager();
        WidgetTimeSlotDialogFragement timeSlotDialogFragment = new WidgetTimeSlotDialogFragement();
        timeSlotDialogFragment.i = new TimeSlotCallback(this);
        Bundle extras = new Bundle();
        extras.putString("data", JsonConfig.JsonMapper.toJson(timeslot.u0.getMeta()));
        timeSlotDialogFragment.setArguments(extras);
        // commitAllowingStateLoss does not throw when the activity's state is already saved, but
        // the transaction can then be lost on restore. The back-stack entry lets Back remove the
        // fragment.
        supportFragmentManager.beginTransaction().add(R.id.widgetContainer, timeSlotDialogFragment).addToBackStack(null).commitAllowingStateLoss();
    }
}

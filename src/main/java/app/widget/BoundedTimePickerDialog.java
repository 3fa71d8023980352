package app.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * {@link TimePickerDialog} that reverts to the last accepted time when the
 * picked time falls before the minimum or past the maximum minute of the
 * maximum hour.
 */
public final class BoundedTimePickerDialog extends TimePickerDialog {

    public BoundedTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute) {
        // Theme 0 selects the default dialog theme; the picker uses 12-hour mode.
        super(context, /* themeResId = */ 0, listener, hourOfDay, minute, /* is24HourView = */ false);
        this.hour = hourOfDay;
        this.minute = minute;
    }

    @Override
    public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        // Times before minHour:minMinute snap back to the last accepted time.
        if (hourOfDay < this.minHour) {
            updateTime(this.hour, this.minute);
        } else if (hourOfDay == this.minHour && minute < this.minMinute) {
            updateTime(this.hour, this.minute);
        } else if (hourOfDay > this.maxHour || (hourOfDay == this.maxHour && minute > this.maxMinute)) {
            updateTime(this.hour, this.minute);
        } else {
            this.hour = hourOfDay;
            this.minute = minute;
        }
    }

    /**
     * 100 and -1 lie outside every real hour and minute, so no bound applies until these are set.
     */
    public int maxHour = 100;
    public int maxMinute = 100;
    public int minHour = -1;
    public int minMinute = -1;
    public int hour;
    public int minute;
}

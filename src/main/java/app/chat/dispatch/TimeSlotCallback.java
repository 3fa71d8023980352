package app.chat.dispatch;

/**
 * Callback given to {@link com.zoho.livechat.android.ui.fragments.WidgetTimeSlotDialogFragement};
 * holds the opener that created the dialog.
 */
public final class TimeSlotCallback {
    /**
     * The opener whose run() added the dialog fragment.
     */
    public final TimeSlotDialogOpener owner;

    public TimeSlotCallback(TimeSlotDialogOpener captured) {
        this.owner = captured;
    }
}

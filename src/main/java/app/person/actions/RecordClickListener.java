/*
 * Click listener that passes its device record to the view holder's onRemove callback, but only
 * when the text check and the read-only flag both allow it.
 */
package app.person.actions;

import android.view.View;

import com.solredex.pk.utils.http.DeviceRecordInfo;

import kotlin.text.StringsKt;

public final class RecordClickListener implements View.OnClickListener {
    public final String text;
    public final boolean readOnly;
    public final DeviceViewHolder handler;
    public final DeviceRecordInfo record;

    public RecordClickListener(String text, boolean readOnly, DeviceViewHolder handler, DeviceRecordInfo record) {
        this.text = text;
        this.readOnly = readOnly;
        this.handler = handler;
        this.record = record;
    }

    @Override
    public final void onClick(View v) {
        boolean isEmpty = StringsKt.E(this.text);
        // Removal needs StringsKt.E on the text to be false and readOnly to be false; a read-only
        // row ignores clicks whatever its text.
        boolean canRemove = !isEmpty && !this.readOnly;
        if (!canRemove) {
            return;
        }
        DeviceViewHolder holder = this.handler;
        holder.onRemove.invoke(this.record);
    }
}

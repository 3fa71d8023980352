/*
 * Click listener that shows the fragment's alert using a title and message resource pair captured
 * at construction, so one class can serve any info button.
 */
package app.pay;

import android.view.View;

import com.solredex.pk.ui.vip.PayNativeFragment;

import java.util.List;

public final class ResourceClickListener
implements View.OnClickListener {
    public final PayNativeFragment fragment;
    public final int messageRes;
    public final int titleRes;

    public ResourceClickListener(PayNativeFragment payNativeFragment, int titleRes, int messageRes) {
        this.fragment = payNativeFragment;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    @Override
    public final void onClick(View view) {
        List list = PayNativeFragment.DATE_FORMATS;
        this.fragment.showAlert(this.titleRes, this.messageRes);
    }
}

/*
 * Shows a single slider's value through the holder on every change.
 */
package app.chat.dispatch;

import com.google.android.material.slider.Slider;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSliderViewHolder;

public final class SliderValueListener implements Slider.OnChangeListener {
    public final MessagesWidgetSliderViewHolder holder;


    public SliderValueListener(MessagesWidgetSliderViewHolder messagesWidgetSliderViewHolder) {
        this.holder = messagesWidgetSliderViewHolder;
    }

    @Override
    public void onValueChange(Slider slider, float v, boolean b) {
        // The cast truncates the float, so 3.7 shows as 3, and programmatic and user changes are
        // treated alike.
        this.holder.showValue((int) v);
    }
}

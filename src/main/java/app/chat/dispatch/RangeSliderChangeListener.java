/*
 * Keeps a range slider's value text in step with its thumbs. On each change it maps the slider
 * values to label indices through the holder and shows the first two labels as a locale-formatted
 * range.
 */
package app.chat.dispatch;

import com.google.android.material.slider.RangeSlider;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSliderViewHolder;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;


public final class RangeSliderChangeListener implements com.google.android.material.slider.RangeSlider.OnChangeListener {
    public final MessagesWidgetSliderViewHolder holder;

    public RangeSliderChangeListener(MessagesWidgetSliderViewHolder messagesWidgetSliderViewHolder) {
        this.holder = messagesWidgetSliderViewHolder;
    }

    @Override
    public void onValueChange(com.google.android.material.slider.RangeSlider rangeSlider, float v, boolean b) {
        MessagesWidgetSliderViewHolder messagesWidgetSliderViewHolder = this.holder;
        List<Integer> indices = MessagesWidgetSliderViewHolder.indices(rangeSlider.getValues());
        // With fewer than two indices the text is left as it was. Labels must be integer strings
        // or parseInt throws; labels "1000" and "5000" show as "1,000 - 5,000" in an English
        // locale.
        if (indices.size() > 1) {
            List<String> labels = messagesWidgetSliderViewHolder.labels;
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
            messagesWidgetSliderViewHolder.valueText.setText(numberFormat.format(Integer.parseInt(labels.get(indices.get(0).intValue()))) + " - " + numberFormat.format(Integer.parseInt(labels.get(indices.get(1).intValue()))));
        }
    }
}

/*
 * The mode fixed at construction picks the behaviour. Mode 0 swallows every event, modes 1 to 3
 * run a press animation with slightly different scales and timings, and any other mode hides the
 * keyboard on each event it receives.
 */
package app.chat.dispatch;

import android.view.MotionEvent;
import android.view.View;

import com.solredex.pk.ui.connect.ItemSelectBottomSheet;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.LinkedHashMap;

/**
 * Touch listener whose behaviour is chosen by {@code mode}: consume the event,
 * scale the view down while pressed, or hide the keyboard.
 */
public final class ScaleTouchListener implements View.OnTouchListener {
    public final int mode;

    public ScaleTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (mode) {
            // Returning true consumes the event, so the view's own touch handling and clicks do
            // not run.
            case 0: {
                return true;
            }
            case 1:
                LinkedHashMap linkedHashMap = ItemSelectBottomSheet.selectionCache;
                // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. A press shrinks
                // the view to 98.5% in 110 ms, and a release or cancel restores full size in 140
                // ms.
                switch (motionEvent.getActionMasked()) {
                    case 0:
                        view.animate().scaleX(0.985F).scaleY(0.985F).setDuration(110L).start();
                        // Each branch returns false, so clicks and other handling still happen
                        // after the animation starts.
                        return false;
                    case 1:
                    case 3:
                        view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(140L).start();
                        return false;
                    default:
                        return false;
                }
            case 2:
                switch (motionEvent.getActionMasked()) {
                    case 0:
                        view.animate().scaleX(0.988F).scaleY(0.988F).setDuration(110L).start();
                        return false;
                    case 1:
                    case 3:
                        view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(140L).start();
                        return false;
                    default:
                        return false;
                }
            case 3:
                switch (motionEvent.getActionMasked()) {
                    case 0:
                        // Mode 3 presses deepest, to 97% over 120 ms, against 98.8% over 110 ms in
                        // mode 2.
                        view.animate().scaleX(0.97F).scaleY(0.97F).setDuration(120L).start();
                        return false;
                    case 1:
                    case 3:
                        view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(140L).start();
                        return false;
                    default:
                        return false;
                }
            default:
                LiveChatUtil.hideKeyboard(view);
                return false;
        }
    }
}

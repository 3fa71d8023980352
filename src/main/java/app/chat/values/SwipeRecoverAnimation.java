/*
 * Recover animation that, once finished, lets the helper's callback clear the item's view. If that
 * item is the helper's overdraw child, it also has the helper remove the drawing-order callback.
 */
package app.chat.values;

import android.animation.Animator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.ui.helpers.MessageItemTouchHelper;

public final class SwipeRecoverAnimation extends SwipeAnimation {
    public final MessageItemTouchHelper touchHelper;
    public final RecyclerView.ViewHolder viewHolder;

    public SwipeRecoverAnimation(MessageItemTouchHelper touchHelper, RecyclerView.ViewHolder holder, int animationType, int actionState, float startX, float startY, RecyclerView.ViewHolder viewHolder) {
        super(holder, animationType, actionState, startX, startY);
        this.touchHelper = touchHelper;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // When the animation is flagged as ended, the cleanup below is skipped.
        if (this.ended) {
            return;
        }
        MessageItemTouchHelper helper = this.touchHelper;
        TouchCallback callback = helper.callback;
        RecyclerView recyclerView = helper.recyclerView;
        RecyclerView.ViewHolder holder = this.viewHolder;
        callback.clearView(recyclerView, holder);
        View overdrawChild = helper.overdrawChild;
        View itemView = holder.itemView;
        // The drawing-order callback is only removed when this item is the one currently drawn on
        // top.
        if (overdrawChild == itemView) {
            helper.removeChildDrawingOrderCallbackIfNecessary(itemView);
        }
    }
}

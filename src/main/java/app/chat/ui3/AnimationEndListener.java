/*
 * When an animation ends, this listener lets the animated row's ConstraintLayout size itself to
 * its content again. It then loads the message's attachment preview into the given ChatViewHolder.
 * For the item at position 0 it also scrolls the chat fragment to the bottom. The start, repeat
 * and cancel callbacks are empty, so onAnimationEnd does all the work.
 */
package app.chat.ui3;

import android.animation.Animator;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import app.ui.ChatViewHolder;

public final class AnimationEndListener implements Animator.AnimatorListener {
    public final ConstraintLayout layout;
    public final int position;
    public final ChatFragment fragment;
    public final Message message;
    public final ChatViewHolder callback;

    public AnimationEndListener(ConstraintLayout layout, int position, ChatFragment fragment, Message message, ChatViewHolder callback) {
        this.layout = layout;
        this.position = position;
        this.fragment = fragment;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, which drops any fixed height the animation
        // left on the row so it fits its content; requestLayout then applies the change.
        params.height = -2;
        layout.requestLayout();
        ChatFragment.loadAttachmentPreview(message, callback);
        // Only the item at position 0 also triggers scrollToBottom.
        if (position == 0) {
            fragment.scrollToBottom();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}

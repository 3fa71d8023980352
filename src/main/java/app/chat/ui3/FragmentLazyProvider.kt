/*
 * Builds one fragment-bound object chosen by which and returns it as Any?, so callers must cast. 0
 * clears the attender-banner flag, 1 attaches a loading card to the fragment's root view, 2 makes
 * the message-actions bottom sheet, 3 makes the swipe-to-reply touch helper, 4 loads the slide-in
 * animation and any other value loads the slide-out one. Every call builds a new object.
 */
package app.chat.ui3

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.res.ResourcesCompat
import com.zoho.livechat.android.databinding.ItemMessageLoadingDialogBinding
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.modules.messages.ui.helpers.MessageItemTouchHelper
import android.view.View
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import helpers.ContextColors
import swipe.SwipeCallback

class FragmentLazyProvider(private val which: Int, private val fragment: ChatFragment) : () -> Any? {

    override operator fun invoke(): Any? {
        return when (which) {
            0 -> {
                // Case 0 only clears isAttenderBannerShown and returns Unit.
                fragment.isAttenderBannerShown = false
                Unit
            }
            1 -> {
                fragment.run {
                    // attachToParent is false, so the addView below does the attaching. If the
                    // fragment's view is not a ViewGroup, the card is built but never shown.
                    val binding = ItemMessageLoadingDialogBinding.inflate(layoutInflater, view as? ViewGroup, false)
                    binding.loadingCard.background.apply {
                        // The cast below throws ClassCastException if the card's background is not
                        // a GradientDrawable. The tinted drawable is then set back as the
                        // background.
                        val errorBackgroundColor = ContextColors.resolveColor(context, 2130969944)
                        (this as GradientDrawable).setColor(errorBackgroundColor)
                        binding.loadingCard.background = this
                    }
                        binding.root.setBackgroundColor(ResourcesCompat.getColor(resources, 2131099903, context?.theme))
                        val view = binding.root
                        (this.view as? ViewGroup)?.addView(view)
                        view
                }
            }

            2 -> MessageActionsBottomSheet(MessageActionHandler(fragment))
            // The direction flag is 4 under right-to-left layout and 8 otherwise.
            3 -> MessageItemTouchHelper(SwipeCallback(if (fragment.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) 4 else 8) { holder ->
                // A swiped row is replied to.
                ChatResultHandler(3, fragment).invoke((holder as? MessagesBaseViewHolder)?.message)
            })
            // Without a context no animation is loaded, and the caller receives null.
            4 -> if (fragment.context != null) AnimationUtils.loadAnimation(fragment.context, com.zoho.livechat.android.R.anim.siq_slide_in_bottom) else null
            else -> if (fragment.context != null) AnimationUtils.loadAnimation(fragment.context, com.zoho.livechat.android.R.anim.siq_slide_out_bottom) else null
        }
    }
}

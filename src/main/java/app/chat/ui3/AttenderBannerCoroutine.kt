/*
 * Runs the attender banner on the chat fragment in one suspend call, with the fragment's
 * isAttenderBannerShown flag as shared state. The flag is set before the banner appears and
 * cleared after it is hidden, so a second call during that window only updates the name.
 */
package app.chat.ui3

import android.view.View
import android.view.animation.Animation
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// While the banner is showing, only the attender details are refreshed. Otherwise the banner is shown
// with the enter animation, kept for four seconds and then hidden again with the exit animation.
class AttenderBannerCoroutine(
    private val f: ChatFragment,
    private val showBanner: Boolean,
    private val attenderName: String?,
) {
    suspend fun attenderBanner() {
        if (f.isAttenderBannerShown) {
            val name = attenderName ?: f.chat?.attenderName
            if (name != null) {
                f.clearAttenderBannerAnimation()
                // The name is resolved on Dispatchers.IO and set back on the caller's context,
                // after any running banner animation is cleared.
                f.chatViewHolder.setAttenderName(withContext(Dispatchers.IO) { NameCheckCoroutine(name).invokeSuspend() })
            }
            return
        }
        if (!showBanner) {
            f.chatViewHolder.attenderBanner.visibility = View.GONE
            return
        }
        val banner = f.chatViewHolder.attenderBanner
        val name = attenderName ?: f.chat?.attenderName
        if (name != null) {
            f.clearAttenderBannerAnimation()
            f.chatViewHolder.setAttenderName(withContext(Dispatchers.IO) { NameLookupCoroutine(name).invokeSuspend() })
        }
        f.isAttenderBannerShown = true
        banner.visibility = View.VISIBLE
        // When a value is not an Animation, the banner is shown or hidden without animating.
        val animEnter = f.scrollHelper.value as? Animation
        if (animEnter != null) banner.startAnimation(animEnter)
        kotlinx.coroutines.delay(4000L)
        val animExit = f.messageStateFlow.value as? Animation
        if (animExit != null) banner.startAnimation(animExit)
        kotlinx.coroutines.delay(300L)
        banner.visibility = View.GONE
        f.isAttenderBannerShown = false
    }
}

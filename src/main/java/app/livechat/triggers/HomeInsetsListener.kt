package app.livechat.triggers

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * The chat home's window insets listener: the home re-applies the insets to its screen. This is
 * [CallbackAdapter]'s kind 10, kept apart so the home builds without the adapter's other roles.
 */
class HomeInsetsListener(val target: Any?) : OnApplyWindowInsetsListener {

  override fun onApplyWindowInsets(view: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
    val salesIQActivity = target as SalesIQActivity
    salesIQActivity.applyWindowInsets(windowInsetsCompat)
    // The extra step runs only when conversations are disabled. The insets are always passed on to
    // the view's default handling.
    if (!LiveChatUtil.isConversationEnabled()) {
      val binding = salesIQActivity.binding
      binding.searchBar.collapse()
    }
    return ViewCompat.onApplyWindowInsets(view, windowInsetsCompat)
  }
}

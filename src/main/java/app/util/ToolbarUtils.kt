package app.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import androidx.appcompat.app.ActionBar
import core.AppContext

/** Styling of the chat screen's action bar. */
object ToolbarUtils {
    /**
     * The subtitle just set on [actionBar] is drawn in the chat's regular typeface, as the menu
     * entries are. Nothing changes while there is no subtitle.
     */
    @JvmStatic
    fun applySubtitleStyle(actionBar: ActionBar) {
        val subtitle = actionBar.subtitle
        if (subtitle.isNullOrEmpty()) return
        val styled = SpannableString(subtitle)
        styled.setSpan(TypefaceSpan(AppContext.getInstance().regularTypeface), 0, styled.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        actionBar.subtitle = styled
    }
}

package com.zoho.livechat.android.modules.common.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import core.AppContext

/**
 * The SDK's text view: a plain text view that starts in the SDK's regular typeface, so titles and
 * labels match the rest of the chat whatever the host app's theme says.
 */
class MobilistenTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        typeface = AppContext.getInstance().regularTypeface
    }
}

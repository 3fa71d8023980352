package popup

import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog

/**
 * The chat's confirmation popups: a title, a text (which may hold links), a positive and an
 * optional negative button. The buttons take the chat's theme colour.
 */
object PopupDialogs {

    /**
     * Shows the popup and returns it, or null without a [context]. Links in [content] can be
     * tapped. [onDismiss] runs when the popup is cancelled (back or outside tap) when
     * [cancelable]; [positiveTextColor] overrides [themeColor] for the positive button.
     */
    @JvmStatic
    fun showDialog(
        context: Context?,
        title: CharSequence? = null,
        content: CharSequence? = null,
        positiveText: CharSequence? = null,
        onPositiveClick: DialogInterface.OnClickListener? = null,
        @ColorInt positiveTextColor: Int? = null,
        negativeText: CharSequence? = null,
        onNegativeClick: DialogInterface.OnClickListener? = null,
        @ColorInt themeColor: Int? = null,
        onDismiss: DialogInterface.OnCancelListener? = null,
        onNeutralClick: DialogInterface.OnClickListener? = null,
        cancelable: Boolean = true,
    ): AlertDialog? {
        if (context == null) return null
        val builder = AlertDialog.Builder(context)
            .setCancelable(cancelable)
        if (title != null) builder.setTitle(title)
        if (content != null) builder.setMessage(content)
        if (positiveText != null) builder.setPositiveButton(positiveText, onPositiveClick)
        if (negativeText != null) builder.setNegativeButton(negativeText, onNegativeClick)
        if (onNeutralClick != null) builder.setNeutralButton(android.R.string.cancel, onNeutralClick)
        if (onDismiss != null) builder.setOnCancelListener(onDismiss)
        val dialog = builder.create()
        dialog.show()
        (dialog.findViewById<TextView>(android.R.id.message))?.movementMethod = LinkMovementMethod.getInstance()
        if (themeColor != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(themeColor)
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.setTextColor(themeColor)
        }
        (positiveTextColor ?: themeColor)?.let { dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(it) }
        return dialog
    }
}

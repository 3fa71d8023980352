package dialogs

import androidx.core.os.bundleOf
import com.solredex.pk.ui.shared.IllustratedActionDialogFragment

/**
 * Builds an [IllustratedActionDialogFragment] with its arguments. The chosen button comes back as
 * a fragment result under [requestKey] ("action": dismissed, neutral, negative or positive).
 */
object IllustratedDialogs {
    fun newInstance(
        imageRes: Int,
        title: CharSequence,
        message: CharSequence,
        positiveText: CharSequence,
        requestKey: String,
        negativeText: CharSequence? = null,
        countdownSeconds: Long = 0L,
        neutralText: CharSequence? = null,
        cancelable: Boolean = true,
        widthRatio: Float = 1f,
    ): IllustratedActionDialogFragment = IllustratedActionDialogFragment().apply {
        arguments = bundleOf(
            "image_res" to imageRes,
            "title" to title,
            "message" to message,
            "positive_text" to positiveText,
            "negative_text" to negativeText,
            "neutral_text" to neutralText,
            "result_key" to requestKey,
            "countdown_seconds" to countdownSeconds,
            "cancelable" to cancelable,
            "image_scale" to widthRatio,
        )
    }
}

/*
 * Shows an image, title, message, optional countdown and up to four controls, all configured from
 * the fragment arguments. It reports the user's choice once through the parent FragmentManager's
 * fragment result API. onCreate reads cancelable before the dialog is built, so onCreateDialog can
 * match outside-touch cancelling to it; onStart then makes the window transparent, dimmed and full
 * width. onViewCreated wires the close, neutral, negative and positive controls to
 * DialogDismissListener, and onCancel reports dismissed. A countdown timer started in
 * onViewCreated is cancelled in onDestroyView.
 */
package com.solredex.pk.ui.shared

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.solredex.pk.R
import com.app.ui.dialog.PromoActionDialog
import app.ui.SendCodeTimer
import app.ui.listeners.DialogDismissListener
import app.ui.listeners.ScaleLayoutListener
import java.util.Locale

class IllustratedActionDialogFragment : DialogFragment() {
    /**
     * Guards dismissWithAction so that only the first action, whether from a control or a cancel,
     * becomes a result.
     */
    var actionTaken = false
    /**
     * Held so onDestroyView can cancel it; it stays null when no countdown was requested.
     */
    var countDownTimer: CountDownTimer? = null

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_illustrated_action, container, false)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to true when the argument is absent; requireArguments throws if the fragment
        // has no arguments.
        isCancelable = requireArguments().getBoolean("cancelable", true)
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(isCancelable)
        }
    }

    final override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = attributes
            params.dimAmount = 0.72f
            attributes = params
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val preview = view.findViewById<ImageView>(R.id.illustrated_dialog_image)!!
        val close = view.findViewById<ImageButton>(R.id.illustrated_dialog_close)!!
        val title = view.findViewById<TextView>(R.id.illustrated_dialog_title)!!
        val message = view.findViewById<TextView>(R.id.illustrated_dialog_message)!!
        val progressContainer = view.findViewById<View>(R.id.illustrated_dialog_countdown)!!
        val countDown = view.findViewById<TextView>(R.id.illustrated_dialog_countdown_value)!!
        val neutral = view.findViewById<MaterialButton>(R.id.illustrated_dialog_neutral)!!
        val negative = view.findViewById<MaterialButton>(R.id.illustrated_dialog_negative)!!
        val positive = view.findViewById<MaterialButton>(R.id.illustrated_dialog_positive)!!
        preview.setImageResource(args.getInt("image_res"))
        val previewScale = args.getFloat("image_scale", 1f)
        // The shift is given in dp, -20 by default, and converted to pixels; at density 2.0 the
        // default becomes -40 px.
        val previewMoveX = args.getFloat("image_translation_x_dp", -20f) * resources.displayMetrics.density
        // The image is scaled about its top center; before layout its width is 0, so the listener
        // receives the same values to apply later.
        if (preview.isLaidOut && !preview.isLayoutRequested) {
            preview.pivotX = preview.width / 2f
            preview.pivotY = 0f
            preview.scaleX = previewScale
            preview.scaleY = previewScale
            preview.translationX = previewMoveX
        } else {
            preview.addOnLayoutChangeListener(ScaleLayoutListener(preview, previewScale, previewMoveX))
        }
        title.text = args.getCharSequence("title")
        title.setSingleLine(true)
        title.ellipsize = null
        // The title stays on one line and shrinks from 17sp down to 13sp in 1sp steps instead of
        // ellipsizing.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(title, 13, 17, 1,
            TypedValue.COMPLEX_UNIT_SP)
        message.text = args.getCharSequence("message")
        val countdownSeconds = args.getLong("countdown_seconds", 0L)
        // Only a positive countdown shows the container and starts a timer.
        if (countdownSeconds > 0L) {
            progressContainer.visibility = View.VISIBLE
            // Clamp the seconds so the millisecond value cannot overflow
            val millis = countdownSeconds.coerceAtMost(Long.MAX_VALUE / 1000L) * 1_000L
            // Seeds the text so the full time shows before the first tick; for example, 3725
            // seconds shows as 01:02:05.
            countDown.text = formatDuration(countdownSeconds)
            countDownTimer = SendCodeTimer(millis, countDown, this).start()
        }
        val neutralText = args.getCharSequence("neutral_text")
        // A null or blank label hides the button; the positive button's visibility is left
        // untouched.
        neutral.visibility = if (neutralText.isNullOrBlank()) View.GONE else View.VISIBLE
        neutral.text = neutralText
        neutral.setSingleLine(true)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(neutral, 12, 14, 1,
            TypedValue.COMPLEX_UNIT_SP)
        val negativeText = args.getCharSequence("negative_text")
        negative.visibility = if (negativeText.isNullOrBlank()) View.GONE else View.VISIBLE
        negative.text = negativeText
        negative.setSingleLine(true)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(negative, 12, 14, 1,
            TypedValue.COMPLEX_UNIT_SP)
        positive.text = args.getCharSequence("positive_text")
        positive.setSingleLine(true)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(positive, 12, 15, 1,
            TypedValue.COMPLEX_UNIT_SP)
        // The integer tells DialogDismissListener which control was pressed.
        close.setOnClickListener(DialogDismissListener(this, 0))
        neutral.setOnClickListener(DialogDismissListener(this, 1))
        negative.setOnClickListener(DialogDismissListener(this, 2))
        positive.setOnClickListener(DialogDismissListener(this, 3))
    }

    final override fun onCancel(dialog: DialogInterface) {
        // The action is reported before the superclass handles the cancel.
        dismissWithAction("dismissed")
        super.onCancel(dialog)
    }

    final override fun onDestroyView() {
        // Stops ticks from writing to the countdown view after the view is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    fun dismissWithAction(action: String) {
        if (actionTaken) return
        actionTaken = true
        // An absent result_key becomes an empty key; the bundle carries the action name and a flag
        // that is true only for positive.
        parentFragmentManager.setFragmentResult(requireArguments().getString("result_key").orEmpty(),
            bundleOf("action" to action, PromoActionDialog.RESULT_PRIMARY_KEY to (action == "positive")))
    }

    companion object {
        fun formatDuration(seconds: Long): String {
            // Hours are not wrapped at 24, so 90061 seconds formats as 25:01:01.
            val hours = seconds / 3600L
            val minutes = seconds % 3600L / 60L
            val remainingSeconds = seconds % 60L
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, remainingSeconds)
        }
    }
}

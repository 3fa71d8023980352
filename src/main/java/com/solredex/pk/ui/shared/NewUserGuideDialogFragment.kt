/*
 * Shows a full-screen guide that cannot be cancelled, drawn by a VpnWelcomeView that is built in
 * onCreateDialog from target coordinates in the arguments. Each onAction press advances
 * guideStyle, copies it into the view's mode and redraws. After the last step it posts an empty
 * new_user_guide result to the parent FragmentManager and dismisses. onStart removes the dim and
 * makes the window and system bars transparent at full size.
 */
package com.solredex.pk.ui.shared

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.ui.listeners.VpnWelcomeView

class NewUserGuideDialogFragment : DialogFragment() {
    lateinit var guideView: VpnWelcomeView
    /**
     * Current guide step, starting at 0 and mirrored into guideView.mode.
     */
    var guideStyle: Int = 0

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back presses and outside touches cannot close the guide; only its final step dismisses
        // it.
        isCancelable = false
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        // A missing argument, or missing arguments altogether, passes NaN for that coordinate.
        guideView = VpnWelcomeView(
            requireContext(),
            args?.getFloat("connect_center_x", Float.NaN) ?: Float.NaN,
            args?.getFloat("connect_center_y", Float.NaN) ?: Float.NaN,
            args?.getFloat("connect_radius", Float.NaN) ?: Float.NaN,
            args?.getFloat("mode_left", Float.NaN) ?: Float.NaN,
            args?.getFloat("mode_top", Float.NaN) ?: Float.NaN,
            args?.getFloat("mode_right", Float.NaN) ?: Float.NaN,
            args?.getFloat("mode_bottom", Float.NaN) ?: Float.NaN,
            onAction = {
                // The guide's pages step 0 (welcome), 1 (connect button), 2 (modes); the last one's
                // button closes it.
                if (guideStyle < 2) {
                    guideStyle += 1
                    guideView.mode = guideStyle
                    guideView.invalidate()
                } else lifecycleScope.launch {
                    // The empty bundle only signals that the guide reached its end.
                    getParentFragmentManager().setFragmentResult("new_user_guide", bundleOf())
                    dismiss()
                }
            }
        )
        return Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
            setContentView(guideView)
        }
    }

    final override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Clears the dim a dialog window adds; the layout below fills the screen in both
            // directions.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }
}

package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inspector.WindowInspector
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Shows [message] as a rounded label at the bottom of the activity's content (or of [host] when it
 * is a FrameLayout, or of a dialog fragment's window that covers the screen, such as a bottom
 * sheet, which would hide the activity's, or of a window above a smaller dialog, whose dim would
 * darken it), above the keyboard, and hides it after [durationMs].
 * A newer toast replaces the one shown.
 */
class ActivityToast(
    private val activity: Activity,
    private val context: Context,
    private val message: String,
    private val duration: Float,
    private val host: View?,
    private val type: MessageType,
    private val durationMs: Long,
) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        val parent = host as? FrameLayout ?: dialogOverlay() ?: screenDialogContent()
            ?: activity.findViewById<ViewGroup>(android.R.id.content) as? FrameLayout ?: return
        val handler = ToastHelper.mainHandler
        ToastHelper.pendingHide?.let { handler.removeCallbacks(it) }
        ToastHelper.pendingHide = null
        ToastHelper.anchorView?.let { old -> (old.parent as? ViewGroup)?.removeView(old) }

        val padH = ToastHelper.dpToPx(activity, 16.0f)
        val padV = ToastHelper.dpToPx(activity, 10.0f)
        val label = TextView(activity).apply {
            text = message
            setTextColor(Color.WHITE)
            textSize = 14.0f
            setPadding(padH, padV, padH, padV)
            background = GradientDrawable().apply {
                cornerRadius = ToastHelper.dpToPx(activity, 8.0f).toFloat()
                setColor(colorOf(type))
            }
            alpha = 0.0f
        }
        val basePx = ToastHelper.dpToPx(activity, 48.0f)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
        )
        lp.bottomMargin = basePx
        parent.addView(label, lp)
        ToastHelper.anchorView = label
        ViewCompat.setOnApplyWindowInsetsListener(label, WindowCallbacks(basePx, label))
        ToastHelper.applyImeBottomMargin(label, basePx, ViewCompat.getRootWindowInsets(parent))
        label.translationY = ToastHelper.dpToPx(activity, 12.0f).toFloat()
        label.animate().alpha(1.0f).translationY(0.0f).setDuration(160L).start()

        val hide = ViewTask(0, label)
        ToastHelper.pendingHide = hide
        handler.postDelayed(hide, durationMs)
    }

    /**
     * When the activity's last shown window is a dialog that does not fill the screen (an alert): a
     * frame the size of the screen in a window above that dialog, taking no touches, that closes once
     * the label leaves it.
     */
    private fun dialogOverlay(): FrameLayout? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        val token = activity.window.attributes.token
        val dialog = WindowInspector.getGlobalWindowViews()
            .lastOrNull { it.isShown && (it.layoutParams as? WindowManager.LayoutParams)?.token == token }
            ?.takeIf { it !== activity.window.decorView && it.layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT } ?: return null
        val frame = FrameLayout(activity)
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT,
        )
        params.token = dialog.windowToken
        activity.windowManager.addView(frame, params)
        frame.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) = Unit
            override fun onChildViewRemoved(parent: View, child: View) = activity.windowManager.removeView(frame)
        })
        return frame
    }

    /** The content of the last shown dialog fragment whose window fills the screen, if any. */
    private fun screenDialogContent(): FrameLayout? {
        fun shown(manager: FragmentManager): List<DialogFragment> = manager.fragments.filter { it.isAdded }.flatMap {
            listOfNotNull((it as? DialogFragment)?.takeIf { dialog -> dialog.dialog?.isShowing == true }) + shown(it.childFragmentManager)
        }
        val fragments = (activity as? FragmentActivity)?.let { shown(it.supportFragmentManager) } ?: return null
        val dialog = fragments.lastOrNull { it.dialog?.window?.attributes?.height == ViewGroup.LayoutParams.MATCH_PARENT }?.dialog
        return dialog?.findViewById<ViewGroup>(android.R.id.content) as? FrameLayout
    }

    private fun colorOf(type: MessageType): Int = when (type) {
        MessageType.SUCCESS -> 0xE01B5E20.toInt()
        MessageType.ERROR -> 0xE0C62828.toInt()
        MessageType.WARNING -> 0xE0A84300.toInt()
        MessageType.INFO -> 0xE0323232.toInt()
    }
}

/*
 * Shows short in-app messages over the current Activity, or falls back to a plain toast when no
 * Activity can be found. showInActivity finds the Activity by unwrapping the context, or else by
 * using the tracked one, and posts the display work to the main-thread handler. pendingHide and
 * anchorView are shared with ViewTask, which clears them when it hides a view. WindowCallbacks
 * uses applyImeBottomMargin to keep a view above the keyboard.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import app.util.AppContextHolder

object ToastHelper {

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    var pendingHide: ViewTask? = null

    @JvmField
    var anchorView: View? = null

    /** Keeps the bottom margin at [basePx] plus the height of the visible keyboard. */
    @JvmStatic
    fun applyImeBottomMargin(view: View, basePx: Int, insets: WindowInsetsCompat?) {
        var imeBottom = 0
        if (insets != null && insets.isVisible(WindowInsetsCompat.Type.ime())) {
            imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        }
        val lp = view.layoutParams as? FrameLayout.LayoutParams
        if (lp != null) {
            val targetMargin = basePx + imeBottom
            // Params are reassigned only when the margin changes, which avoids a relayout on every
            // insets pass. For example, a base of 24 with a 300 px keyboard gives 324, and the
            // margin returns to 24 once the keyboard hides.
            if (lp.bottomMargin != targetMargin) {
                lp.bottomMargin = targetMargin
                view.layoutParams = lp
            }
        }
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 12 dp at density 2.0 gives 24 px, with any
        // fraction truncated.
        return TypedValue.applyDimension(1, dp, context.resources.displayMetrics).toInt()
    }

    @JvmStatic
    fun showSuccess(context: Context, message: String) {
        // Success messages last 4 seconds, twice as long as show.
        showInActivity(context, null, message, MessageType.SUCCESS, 4.0f)
    }

    @JvmStatic
    fun show(context: Context, message: String, type: MessageType) {
        showInActivity(context, null, message, type, 2.0f)
    }

    @JvmStatic
    fun showInActivity(context: Context, view: View?, message: String, type: MessageType, duration: Float) {
        var current: Context? = context
        var activity: Activity?
        // Walk the wrapper chain until an Activity is found
        while (true) {
            if (current !is ContextWrapper) {
                activity = null
                break
            }
            if (current is Activity) {
                activity = current
                break
            }
            current = current.baseContext
        }
        if (activity == null) {
            // Fall back to the tracked activity while it is still alive
            val currentActivity = AppContextHolder.activity
            if (currentActivity != null) {
                val candidate = currentActivity.get()
                if (candidate != null && !candidate.isFinishing && !candidate.isDestroyed) {
                    activity = candidate
                }
            }
        }
        val handler = mainHandler
        if (activity == null) {
            val applicationContext = context.applicationContext
            // Without an Activity, only the application context, message and duration are passed
            // on.
            handler.post(FallbackToast(applicationContext, message, duration))
            return
        }
        // Display time is limited to 0.5 - 10 seconds
        val durationSeconds = if (duration < 0.5f) 0.5f else if (duration > 10.0f) 10.0f else duration
        handler.post(ActivityToast(activity, context, message, duration, view, type, (durationSeconds * 1000).toLong()))
    }
}

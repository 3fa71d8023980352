package launcher

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zoho.livechat.android.databinding.SiqLauncherBinding
import kotlin.math.abs

/**
 * The launcher button laid over one activity's content. [LauncherProperties.MODE_FLOATING] lets
 * the visitor drag it; [LauncherProperties.MODE_STATIC] holds it where the properties place it.
 * Without a place it rests at the bottom end corner.
 */
class LauncherView(val activity: Activity, properties: LauncherProperties?) {

    val binding: SiqLauncherBinding =
        SiqLauncherBinding.inflate(LayoutInflater.from(activity), activity.findViewById(android.R.id.content), false)

    private var mode: Int = properties?.mode ?: LauncherProperties.MODE_FLOATING

    val isAttached: Boolean get() = binding.root.parent != null

    init {
        applyProperties(properties)
        enableDrag()
    }

    /** Places the button by [properties] and sets its icon. */
    fun applyProperties(properties: LauncherProperties?) {
        mode = properties?.mode ?: LauncherProperties.MODE_FLOATING
        val margin = (16 * activity.resources.displayMetrics.density).toInt()
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val root = binding.root
        if (properties != null && properties.hasPosition()) {
            params.gravity = Gravity.TOP or Gravity.START
            root.x = properties.x.toFloat()
            root.y = properties.y.toFloat()
            // Kept inside the screen once the button has its size.
            root.post { keepOnScreen(root) }
        } else {
            params.gravity = Gravity.BOTTOM or Gravity.END
            params.setMargins(margin, margin, margin, margin)
        }
        root.layoutParams = params
        binding.toggleFab.setImageModel(properties?.icon?.takeIf { it != 0 })
    }

    fun attach() {
        if (isAttached) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.addView(binding.root)
    }

    fun detach() {
        (binding.root.parent as? ViewGroup)?.removeView(binding.root)
    }

    fun setVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows [count] unread messages on the button; the dot shows while any is unread. */
    fun setUnreadCount(count: Int) {
        binding.toggleFab.setBadgeCount(count)
        binding.unreadCountCircle.visibility = if (count > 0 && binding.toggleFab.getBadgeCount() == 0) View.VISIBLE else View.GONE
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        binding.toggleFab.setOnClickListener(listener)
    }

    private fun keepOnScreen(view: View) {
        val parent = view.parent as? View ?: return
        view.x = view.x.coerceIn(0f, (parent.width - view.width).coerceAtLeast(0).toFloat())
        view.y = view.y.coerceIn(0f, (parent.height - view.height).coerceAtLeast(0).toFloat())
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun enableDrag() {
        val slop = ViewConfiguration.get(activity).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var startX = 0f
        var startY = 0f
        var dragging = false
        binding.toggleFab.baseFab.setOnTouchListener { _, event ->
            if (mode != LauncherProperties.MODE_FLOATING) return@setOnTouchListener false
            val root = binding.root
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = root.x
                    startY = root.y
                    dragging = false
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (!dragging && (abs(dx) > slop || abs(dy) > slop)) dragging = true
                    if (dragging) {
                        root.x = startX + dx
                        root.y = startY + dy
                        keepOnScreen(root)
                    }
                    dragging
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A drag ends without a click.
                    val wasDragging = dragging
                    dragging = false
                    wasDragging
                }
                else -> false
            }
        }
    }
}

package com.zoho.livechat.android.modules.common.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.livechat.android.R

/**
 * The chat launcher's button: a floating action button that shows the chat icon, or the close
 * icon while toggled on, with an optional image in place of the chat icon, its word and a count badge.
 */
class MobilistenToggleFAB @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Which edge of the screen the button rests on. */
    enum class Position { Left, Right, Bottom }

    val baseFab: FloatingActionButton = FloatingActionButton(context).apply {
        id = generateViewId()
        contentDescription = context.getString(R.string.siq_launcher_description)
        // the icon leaves room under it for the button's word
        setMaxImageSize((20 * resources.displayMetrics.density).toInt())
    }

    /** The button's word, under its icon: Chat, or Close while the close icon shows. It takes no taps; they reach the button. */
    private val word: TextView = TextView(context).apply {
        textSize = 10f
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        setPadding(0, 0, 0, (4 * resources.displayMetrics.density).toInt())
    }

    private val badge: TextView = TextView(context).apply {
        setTextColor(0xFFFFFFFF.toInt())
        textSize = 10f
        gravity = Gravity.CENTER
        background = ContextCompat.getDrawable(context, R.drawable.siq_unread_badge)
        val padding = (4 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        minWidth = (18 * resources.displayMetrics.density).toInt()
        visibility = GONE
    }

    /** An image (url, drawable, bitmap or resource) shown instead of the chat icon, or null. */
    private var imageModel: Any? = null

    /** True while the button shows the close icon. */
    var isToggled: Boolean = false
        private set

    init {
        addView(baseFab, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, (18 * resources.displayMetrics.density).toInt(), Gravity.TOP or Gravity.END))
        addView(word, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        // the word stands over the button, even while the button is raised
        word.elevation = baseFab.compatElevation + maxOf(baseFab.compatPressedTranslationZ, baseFab.compatHoveredFocusedTranslationZ) +
            resources.displayMetrics.density
        showIcon()
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        baseFab.setOnClickListener(listener?.let { OnClickListener { _ -> it.onClick(this) } })
    }

    fun setImageModel(model: Any?) {
        imageModel = model
        showIcon()
    }

    /** Shows [count] on the badge; 0 or less hides it. Counts above 99 read "99+". */
    fun setBadgeCount(count: Int) {
        if (count <= 0) {
            badge.visibility = GONE
        } else {
            badge.text = if (count > 99) "99+" else count.toString()
            // the badge stands over the button, even while the button is raised (pressed, hovered or focused)
            badge.elevation = baseFab.compatElevation + maxOf(baseFab.compatPressedTranslationZ, baseFab.compatHoveredFocusedTranslationZ) +
                resources.displayMetrics.density
            badge.visibility = VISIBLE
        }
    }

    fun getBadgeCount(): Int = if (badge.visibility == VISIBLE) badge.text.toString().removeSuffix("+").toIntOrNull() ?: 0 else 0

    /**
     * Turns the button to the close icon ([toggled] true) or back to the chat icon with a quarter
     * turn, then calls [onEnd].
     */
    fun toggle(toggled: Boolean, onEnd: () -> Unit) {
        if (toggled == isToggled) {
            onEnd()
            return
        }
        isToggled = toggled
        baseFab.animate().cancel()
        baseFab.animate().rotation(if (toggled) 90f else 0f).setDuration(ANIMATION_DURATION)
            .withEndAction {
                baseFab.rotation = 0f
                showIcon()
                onEnd()
            }.start()
    }

    private fun showIcon() {
        word.setText(if (isToggled) R.string.siq_launcher_close else R.string.placeholder_chat)
        if (isToggled) {
            baseFab.setImageResource(R.drawable.siq_close_icon)
            return
        }
        when (val model = imageModel) {
            null -> baseFab.setImageResource(R.drawable.sdk_chat)
            is Drawable -> baseFab.setImageDrawable(model)
            is Int -> baseFab.setImageResource(model)
            else -> Glide.with(this).load(model).circleCrop().error(R.drawable.sdk_chat).into(baseFab)
        }
    }

    private companion object {
        const val ANIMATION_DURATION = 150L
    }
}

package app.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorInt
import androidx.annotation.Size
import com.zoho.livechat.android.utils.LiveChatUtil


/**
 * Applies a GradientDrawable with rounded corners and optional stroke to any View
 * This function can be used with any View that supports setBackground, such as MaterialButton, MaterialCardView, etc.
 *
 * @param view The view to which the background will be applied
 * @param cornerRadius Corner radius in pixels
 * @param color Background color as @ColorInt (can be null for transparent background)
 * @param strokeWidth Stroke width in pixels (default: 0 for no stroke)
 * @param strokeColor Stroke color as @ColorInt (default: Color.BLACK)
 * @param clipToOutline Whether to clip the view to the background outline (default: true)
 */
fun applyRoundedBackground(
    view: View,
    cornerRadius: Int,
    @ColorInt color: Int?,
    strokeWidth: Int = 0,
    @ColorInt strokeColor: Int? = Color.BLACK,
    clipToOutline: Boolean = true
) {
    // A null color leaves the drawable without a fill, so whatever is behind the view shows
    // through.
    val drawable = GradientDrawable().apply {
        this.cornerRadius = cornerRadius.toFloat()
        color?.let {
            this.setColor(it)
        }
        this.setDither(true)
        shape = GradientDrawable.RECTANGLE
        
        // Add stroke if needed
        if (strokeWidth > 0) {
            // strokeColor must be non-null whenever strokeWidth is positive, or this throws
            // NullPointerException; a zero or negative width adds no stroke.
            setStroke(strokeWidth, strokeColor!!)
        }
    }
    view.background = drawable
    // The outline follows the drawable's rounded shape, so clipToOutline clips the view's content
    // to these corners.
    view.outlineProvider = ViewOutlineProvider.BACKGROUND
    view.clipToOutline = clipToOutline
}

/**
 * Convenience function with default parameters for the most common use cases
 *
 * @param view The view to which the background will be applied
 * @param cornerRadius Corner radius in pixels
 * @param color Background color as @ColorInt (default: Color.BLACK)
 */
fun applyRoundedBackgroundWithDefaults(
    view: View,
    cornerRadius: Int,
    @ColorInt color: Int? = Color.BLACK
) {
    // No stroke, and clipping always on.
    applyRoundedBackground(
        view = view,
        cornerRadius = cornerRadius,
        color = color,
        strokeWidth = 0,
        strokeColor = Color.BLACK,
        clipToOutline = true
    )
}

/**
 * Applies a background with individual corner radii to any View
 * This function can be used with any View that supports setBackground, such as MaterialButton, MaterialCardView, etc.
 *
 * @param view The view to which the background will be applied
 * @param cornerRadii Array of 8 values: [topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY]
 * @param cornerRadius Fallback corner radius in pixels if cornerRadii is null
 * @param topColor Background color as @ColorInt (can be null)
 */
fun applyCornerRadiiBackground(
    view: View,
    @Size(value = 8) cornerRadii:FloatArray?,
    cornerRadius: Int?,
    @ColorInt topColor: Int?,
) {
    // No gradient is passed, so topColor becomes the solid fill.
    applyGradientBackground(
        view = view,
        cornerRadii = cornerRadii,
        cornerRadius = cornerRadius,
        topColor = topColor,
    )
}

fun applyGradientBackground(
    view: View,
    @Size(value = 8) cornerRadii: FloatArray?,
    cornerRadius: Int? = null,
    @ColorInt topColor: Int? = null,
    @ColorInt gradientColors: IntArray? = null,
    orientation: GradientDrawable.Orientation? = null,
) {
    view.background = createGradientDrawable(
        cornerRadii,
        cornerRadius,
        topColor,
        orientation,
        gradientColors,
    )
    view.outlineProvider = ViewOutlineProvider.BACKGROUND
    view.clipToOutline = true
}

fun createGradientDrawable(
    @Size(value = 8) cornerRadii: FloatArray?,
    cornerRadius: Int? = null,
    @ColorInt color: Int? = null,
    orientation: GradientDrawable.Orientation? = null,
    gradient: IntArray? = null,
): GradientDrawable {
    return GradientDrawable().apply {
        color?.let {
            this.color = ColorStateList.valueOf(it)
        }
        gradient?.let {
            // Set after the solid color, so when both are given the gradient is applied last;
            // orientation is used only with a gradient and defaults to LEFT_RIGHT.
            this.colors = gradient
            this.orientation = orientation ?: GradientDrawable.Orientation.LEFT_RIGHT
        }
        setDither(true)
        // cornerRadii wins; cornerRadius is used only when cornerRadii is null, and with both null
        // the corners stay square.
        cornerRadii?.let {
            setCornerRadii(it)
        } ?: run {
            cornerRadius?.let {
                setCornerRadius(it.toFloat())
            }
        }
        shape = GradientDrawable.RECTANGLE
    }
}

fun View?.hide() {
    // GONE frees the view's layout space; a null receiver does nothing.
    this?.visibility = View.GONE
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun applyRippleBackground(
    view: View,
    @ColorInt color: Int,
    cornerRadii: FloatArray?,
    cornerRadius: Int?,
    clipToOutline: Boolean,
    @ColorInt rippleColor: Int,
) {
    // Failures are logged, not thrown; if one happens after the background is set, the view keeps
    // it.
    runCatching {
        view.background = RippleDrawable(
            ColorStateList.valueOf(rippleColor),
            createGradientDrawable(cornerRadii, cornerRadius, color),
            null
        )
        view.outlineProvider = ViewOutlineProvider.BACKGROUND
        view.clipToOutline = clipToOutline
    }.onFailure {
        LiveChatUtil.log(it)
    }
}

fun applyRippleBackgroundWithDefaults(
    view: View,
    @ColorInt color: Int,
    cornerRadii: FloatArray? = null,
    cornerRadius: Int? = null,
    // Ripple color resolved from a theme attribute by default
    @ColorInt rippleColor: Int = ThemeUtils.resolveThemeAttr(view.context, 2130970057),
) {
    applyRippleBackground(
        view = view,
        color = color,
        cornerRadii = cornerRadii,
        cornerRadius = cornerRadius,
        clipToOutline = true,
        rippleColor = rippleColor,
    )
}

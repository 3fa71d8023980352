package com.solredex.pk.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import stateview.ConnectionState

/**
 * The home screen's connection ring: grey while disconnected, an amber arc that turns while
 * connecting ([spinProgress], 0..1 of a turn) and a full green ring once connected.
 */
class HomeConnectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    var connectionState: ConnectionState = ConnectionState.DISCONNECTED
        private set

    /** The turn of the connecting arc, 0 to 1; the spinner animator writes it. */
    var spinProgress: Float = 0f

    private var spinner: ValueAnimator? = null
    private val bounds = RectF()
    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f * density
        color = TRACK_COLOR
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f * density
        strokeCap = Paint.Cap.ROUND
    }

    fun setConnectionState(state: ConnectionState) {
        if (state == connectionState) return
        connectionState = state
        if (state == ConnectionState.CONNECTING) startSpinner() else stopSpinner()
        invalidate()
    }

    private fun startSpinner() {
        if (spinner != null) return
        spinner = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = SPIN_DURATION_MS
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                spinProgress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun stopSpinner() {
        spinner?.cancel()
        spinner = null
        spinProgress = 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (connectionState == ConnectionState.CONNECTING) startSpinner()
    }

    override fun onDetachedFromWindow() {
        // A running animator would keep the detached view alive.
        spinner?.cancel()
        spinner = null
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = trackPaint.strokeWidth
        // The ring is the largest circle that fits, inset by half the stroke.
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= stroke) return
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f + stroke / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f + stroke / 2f
        bounds.set(left, top, left + size - stroke, top + size - stroke)
        canvas.drawOval(bounds, trackPaint)
        when (connectionState) {
            ConnectionState.DISCONNECTED -> Unit
            ConnectionState.CONNECTING -> {
                arcPaint.color = CONNECTING_COLOR
                canvas.drawArc(bounds, spinProgress * 360f - 90f, SPIN_SWEEP, false, arcPaint)
            }
            ConnectionState.CONNECTED -> {
                arcPaint.color = CONNECTED_COLOR
                canvas.drawOval(bounds, arcPaint)
            }
        }
    }

    companion object {
        private const val SPIN_DURATION_MS = 1200L
        private const val SPIN_SWEEP = 90f
        private val TRACK_COLOR = Color.parseColor("#33888888")
        private val CONNECTING_COLOR = Color.parseColor("#FFE28A00")
        private val CONNECTED_COLOR = Color.parseColor("#FF2EAD5B")
    }
}

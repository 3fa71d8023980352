/*
 * Paints a full-screen overlay that shows one of three onboarding pages, chosen by `mode`, and
 * reports taps on the page's pill button through `onAction`. `onDraw` picks the page, and each
 * page ends with `drawButton`, which stores the button bounds in `buttonRect`. `onTouchEvent`
 * hit-tests against those bounds, so a tap only counts after at least one draw. All helpers share
 * one `Paint` and one `Path`, so each helper sets the paint properties it needs, and the pages
 * restore shader, xfermode, style and shadow after use. Pages 1 and 2 convert screen coordinates
 * to view coordinates and punch transparent holes with CLEAR drawing, which relies on the software
 * layer set in `init`.
 */
package app.ui.listeners

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import com.solredex.pk.R
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class VpnWelcomeView(
    context: Context,
    val anchorX: Float,
    val anchorY: Float,
    val anchorRadius: Float,
    val rectLeft: Float,
    val rectTop: Float,
    val rectRight: Float,
    val rectBottom: Float,
    val onAction: () -> Unit
) : View(context) {
    /**
     * Pixels per dp; every size below is written in dp and multiplied by this.
     */
    val density = resources.displayMetrics.density
    /**
     * Single paint shared by all helpers, so color, size, typeface, style and effects carry over
     * between calls unless the caller sets them.
     */
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Scratch path reused by every shape; each use starts with reset().
     */
    val path = Path()
    /**
     * All bitmaps are decoded once, at construction, and kept for the view's lifetime.
     */
    val welcomePerson = loadBitmap(R.drawable.vpn_welcome_person)
    val connectPerson = loadBitmap(R.drawable.vpn_connect_person)
    val modesPerson = loadBitmap(R.drawable.vpn_modes_person)
    val logo = loadBitmap(R.drawable.logo)
    val welcomeBird = loadBitmap(R.drawable.vpn_welcome_bird)
    val signatureImage = loadBitmap(R.drawable.vpn_signature)
    val welcomeBackground = loadBitmap(R.drawable.vpn_welcome_bg)
    /**
     * Selects the page in onDraw: 0 is the welcome card, 1 spotlights the anchor circle, and any
     * other value spotlights the rectangle.
     */
    var mode = 0
    /**
     * Y of the previous touch event; drag detection compares each event with it.
     */
    var lastTouchY = 0f
    var isDragging = false
    /**
     * Bounds of the most recently drawn button, replaced on every draw and used for hit-testing in
     * onTouchEvent.
     */
    var buttonRect = RectF()

    init {
        // The software layer gives the view its own offscreen buffer, so the CLEAR draws make
        // see-through holes in the dimmed overlay. Shadow layers on shapes also render under
        // software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        isClickable = true
    }

    fun loadBitmap(resId: Int): Bitmap =
        BitmapFactory.decodeResource(resources, resId)

    /**
     * Every text draw goes through here. The font size is scaled by 0.86, so at density 2 a size
     * of 20dp gives 40 × 0.86 = 34.4 px.
     */
    fun drawText(
        canvas: Canvas,
        text: String,
        x: Float,
        y: Float,
        size: Float,
        color: Int,
        bold: Boolean,
        align: Paint.Align
    ) {
        paint.color = color
        paint.textSize = size * 0.86f
        paint.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        paint.textAlign = align
        canvas.drawText(text, x, y, paint)
        // Leaves the shared paint left-aligned for later callers.
        paint.textAlign = Paint.Align.LEFT
    }


    fun drawLabel(
        canvas: Canvas,
        text: String,
        x: Float,
        y: Float,
        size: Float,
        color: Int,
        bold: Boolean,
        align: Paint.Align = Paint.Align.LEFT
    ) {
        drawText(canvas, text, x, y, size, color, bold, align)
    }

    /**
     * Draws a yellow dot 10dp wide just left of the text, raised 5dp from the baseline, then a
     * bold black 18dp label starting 20dp to the right of x.
     */
    fun drawDotLabel(canvas: Canvas, x: Float, y: Float, text: String) {
        paint.color = 0xFFFFB400.toInt()
        canvas.drawCircle(x + 5f * density, y - 5f * density, 5f * density, paint)
        drawLabel(canvas, text, x + 20f * density, y, 18f * density, 0xFF000000.toInt(), true)
    }

    /**
     * Draws a 52dp-tall black pill with a soft shadow, centered white text and a chevron 24dp from
     * the right end. It also records the pill as the tappable area.
     */
    fun drawButton(canvas: Canvas, text: String, left: Float, top: Float, right: Float) {
        buttonRect = RectF(left, top, right, top + 52f * density)
        paint.color = 0xFF000000.toInt()
        paint.setShadowLayer(12f * density, 0f, 5f * density, 0x33000000)
        canvas.drawRoundRect(buttonRect, 28f * density, 28f * density, paint)
        paint.clearShadowLayer()
        drawText(
            canvas,
            text,
            buttonRect.centerX(),
            buttonRect.centerY() + 7f * density,
            22f * density,
            0xFFFFFFFF.toInt(),
            true,
            Paint.Align.CENTER
        )
        drawText(
            canvas,
            "›",
            buttonRect.right - 24f * density,
            buttonRect.centerY() + 8f * density,
            34f * density,
            0xFFFFFFFF.toInt(),
            false,
            Paint.Align.CENTER
        )
    }

    /**
     * Fills rect as a white rounded card. shadowRadius sets the blur, and the shadow is offset 5dp
     * downward.
     */
    fun drawCard(canvas: Canvas, radius: Float, shadowRadius: Float, rect: RectF) {
        paint.color = 0xFFFFFFFF.toInt()
        paint.setShadowLayer(shadowRadius, 0f, 5f * density, 0x33000000)
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.clearShadowLayer()
    }

    /**
     * Fills a 36dp pale rounded square with 9dp corners, with its top-left at (x, y).
     */
    fun drawCircleIcon(canvas: Canvas, x: Float, y: Float) {
        paint.color = 0xFFFFF8E7.toInt()
        canvas.drawRoundRect(RectF(x, y, x + 36f * density, y + 36f * density), 9f * density, 9f * density, paint)
    }

    /**
     * Draws the 23dp logo bitmap at (x, y) and a bold grey wordmark 7dp to its right, with the
     * baseline 19dp below y.
     */
    fun drawLogo(canvas: Canvas, x: Float, y: Float) {
        val logoSize = 23f * density
        val wordmarkSize = 17f * density
        paint.textSize = wordmarkSize * 0.86f
        paint.typeface = Typeface.DEFAULT_BOLD
        val wordmarkWidth = paint.measureText("黄鸟VPN")
        val logoRect = RectF(x, y, x + logoSize, y + logoSize)
        canvas.drawBitmap(logo, null, logoRect, paint)
        val textX = x + logoSize + 7f * density
        drawLabel(canvas, "黄鸟VPN", textX, y + 19f * density, wordmarkSize, 0xFF666666.toInt(), true)
    }

    /**
     * Uses the bitmap's full width and the rows from 2% of its height down to cropRatio of its
     * height. It scales that band to fit inside dest, centers it horizontally and aligns it to
     * dest's bottom. Example: a 1000×2000 bitmap with cropRatio 0.5 gives rows 40 to 1000
     * (1000×960). In a 500×600 dest, scale = min(0.5, 0.625) = 0.5, so it draws 500×480 flush with
     * the bottom.
     */
    fun drawBitmapCropped(
        canvas: Canvas,
        bitmap: Bitmap,
        dest: RectF,
        cropRatio: Float
    ) {
        val src = Rect(
            0,
            (bitmap.height * 0.02f).toInt(),
            bitmap.width,
            (bitmap.height * cropRatio).toInt()
        )
        val ratio = src.width().toFloat() / src.height()
        val scale = minOf(dest.width() / src.width(), dest.height() / src.height())
        val width = src.width() * scale
        val height = width / ratio
        canvas.drawBitmap(
            bitmap,
            src,
            RectF(dest.centerX() - width / 2f, dest.bottom - height, dest.centerX() + width / 2f, dest.bottom),
            paint
        )
    }

    /**
     * Scales the whole bitmap uniformly to the largest size that fits dest and centers it.
     * Example: a 200×100 bitmap in a 100×100 dest gives scale 0.5, so it draws 100×50 with 25px
     * left empty above and below.
     */
    fun drawBitmapContain(canvas: Canvas, bitmap: Bitmap, dest: RectF) {
        val scale = minOf(dest.width() / bitmap.width, dest.height() / bitmap.height)
        val drawWidth = bitmap.width * scale
        val drawHeight = bitmap.height * scale
        val target = RectF(
            dest.centerX() - drawWidth / 2f,
            dest.centerY() - drawHeight / 2f,
            dest.centerX() + drawWidth / 2f,
            dest.centerY() + drawHeight / 2f
        )
        canvas.drawBitmap(bitmap, null, target, paint)
    }

    fun drawTwoColorLabel(
        canvas: Canvas,
        first: String,
        second: String,
        centerX: Float,
        y: Float,
        size: Float,
        centered: Boolean
    ) {
        // Measures with the same size × 0.86 and bold typeface that drawText will apply, so the
        // measured widths match the drawn text.
        paint.textSize = size * 0.86f
        paint.typeface = Typeface.DEFAULT_BOLD
        val total = paint.measureText(first + second)
        // When centered, centerX is the midpoint of the combined text; otherwise it is the left
        // edge.
        val startX = if (centered) centerX - total / 2f else centerX
        drawLabel(canvas, first, startX, y, size, 0xFF000000.toInt(), true)
        drawLabel(
            canvas,
            second,
            startX + paint.measureText(first),
            y,
            size,
            0xFFFFB400.toInt(),
            true
        )
    }

    /**
     * Builds a four-pointed star with tips at size distance above, right, below and left of (x,
     * y). Each cubic pulls its control points to 0.18 × size from the center, which makes the
     * sides curve inward.
     */
    fun drawLeaf(canvas: Canvas, x: Float, y: Float, size: Float) {
        paint.color = 0xFFFFB400.toInt()
        path.reset()
        path.moveTo(x, y - size)
        path.cubicTo(x + size * 0.18f, y - size * 0.18f, x + size * 0.18f, y - size * 0.18f, x + size, y)
        path.cubicTo(
            x + size * 0.18f,
            y + size * 0.18f,
            x + size * 0.18f,
            y + size * 0.18f,
            x,
            y + size
        )
        path.cubicTo(
            x - size * 0.18f,
            y + size * 0.18f,
            x - size * 0.18f,
            y + size * 0.18f,
            x - size,
            y
        )
        path.cubicTo(
            x - size * 0.18f,
            y - size * 0.18f,
            x - size * 0.18f,
            y - size * 0.18f,
            x,
            y - size
        )
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (mode) {
            0 -> {
                canvas.drawColor(Color.rgb(253, 253, 253))
                // The gradient runs from opaque at 0.72 of the width to transparent at the
                // top-right corner, so the circle centered on that corner fades out.
                paint.shader = LinearGradient(
                    width * 0.72f,
                    0f,
                    width.toFloat(),
                    height * 0.2f,
                    intArrayOf(0xFFFFE9A7.toInt(), 0x00FFE9A7),
                    null,
                    Shader.TileMode.CLAMP
                )
                canvas.drawCircle(width.toFloat(), 0f, width * 0.23f, paint)
                paint.shader = null

                val gridLeft = -9f * density
                val gridTop = height * 0.075f
                val gridGap = 11f * density
                // 11 rows by 6 columns of 2dp dots, spaced 11dp and starting 9dp off the left
                // edge. Alpha falls by 9 per row and 12 per column, clamped to 18–145. Row 0,
                // column 0 gets 145. Row 10, column 5 gives 145 − 90 − 60 = −5, which is raised to
                // 18.
                for (row in 0..10) {
                    for (col in 0..5) {
                        val alpha = (145 - (row * 9) - (col * 12)).coerceIn(18, 145)
                        paint.color = (alpha shl 24) or 0x00FFB400
                        canvas.drawCircle(
                            gridLeft + col * gridGap,
                            gridTop + row * gridGap,
                            2f * density,
                            paint
                        )
                    }
                }
                // drawBitmap uses the paint's alpha, so without this reset the logo would inherit
                // the faint alpha of the last dot.
                paint.alpha = 255

                val centerX = width / 2f
                val logoSize = 31f * density
                val logoTop = height * 0.055f
                val mainWordSize = 24f * density
                val subWordSize = 12f * density
                paint.textSize = mainWordSize * 0.86f
                paint.typeface = Typeface.DEFAULT_BOLD
                val mainWidth = paint.measureText("黄鸟")
                paint.textSize = subWordSize * 0.86f
                val subWidth = paint.measureText("VPN")
                val textWidth = maxOf(mainWidth, subWidth)
                // The logo and the text column are centered together as one block. The block is
                // logoSize wide, then a subWordSize gap, then the wider of the two words. At
                // density 2, with a text width of 80px, the block is 62 + 24 + 80 = 166px, so the
                // logo starts at centerX − 83.
                val gap = subWordSize + logoSize
                val logoLeft = centerX - (textWidth + gap) / 2f
                val logoRect = RectF(logoLeft, logoTop, logoLeft + logoSize, logoTop + logoSize)
                canvas.drawBitmap(logo, null, logoRect, paint)
                val textX = logoLeft + logoSize + subWordSize
                drawLabel(canvas, "黄鸟", textX, logoTop + 22f * density, mainWordSize, 0xFF000000.toInt(), true)
                drawLabel(canvas, "VPN", textX, logoTop + 37f * density, subWordSize, 0xFFFFB400.toInt(), true)

                val padding = 18f * density
                val cardTop = height * 0.47f
                val cardLeft = padding
                val cardRight = width - padding
                val cardBottom = height - padding
                val cardArea = RectF(cardLeft, cardTop, cardRight, cardBottom)
                // The background is 0.84 of the width on both sides, so it stays square whatever
                // the screen height.
                canvas.drawBitmap(
                    welcomeBackground,
                    null,
                    RectF(width * 0.08f, height * 0.16f, width * 0.92f, height * 0.16f + width * 0.84f),
                    paint
                )
                // The figure and the bird are drawn before the card and reach below its top edge,
                // so the card covers their lower parts.
                drawBitmapCropped(
                    canvas,
                    welcomePerson,
                    RectF(width * 0.07f, height * 0.14f, width * 0.91f, cardArea.top + 8f * density),
                    0.7f
                )
                drawBitmapContain(
                    canvas,
                    welcomeBird,
                    RectF(
                        width * 0.68f,
                        cardArea.top - width * 0.23f,
                        width * 0.96f,
                        cardArea.top + 13f * density
                    )
                )

                drawCard(canvas, 30f * density, 16f * density, cardArea)
                val titleY = cardTop + 76f * density
                drawLeaf(canvas, cardLeft + 33f * density, titleY - 13f * density, 13f * density)
                drawTwoColorLabel(canvas, "欢迎来到", "黄鸟", cardArea.centerX(), titleY, 35f * density, true)
                drawLeaf(canvas, cardRight - 33f * density, titleY - 13f * density, 13f * density)

                // The 18dp padding is half of the 36dp icon square, so adding it to the square's
                // top-left corner gives the square's center. The glyph below is placed the same
                // way.
                val firstIconY = cardTop + 126f * density
                drawCircleIcon(canvas, cardLeft + 42f * density, firstIconY)
                drawLeaf(canvas, padding + cardLeft + 42f * density, padding + firstIconY, 10f * density)
                drawLabel(canvas, "这是您第一次使用黄鸟", cardLeft + 94f * density, cardTop + 147f * density, 17f * density, 0xFF000000.toInt(), false)

                val secondIconY = cardTop + 178f * density
                drawCircleIcon(canvas, cardLeft + 42f * density, secondIconY)
                val peachX = padding + cardLeft + 42f * density
                val peachY = padding + secondIconY
                // The glyph is drawn in a frame moved to the icon center and rotated −38°.
                // restoreToCount undoes both changes before the following text.
                val save = canvas.save()
                canvas.translate(peachX, peachY)
                canvas.rotate(-38f)
                paint.color = 0xFFFFB400.toInt()
                canvas.drawOval(RectF(-5f * density, -13f * density, 5f * density, 10f * density), paint)
                path.reset()
                path.moveTo(-5f * density, -7f * density)
                path.lineTo(-13f * density, 5f * density)
                path.lineTo(-4f * density, 3f * density)
                path.close()
                canvas.drawPath(path, paint)
                path.reset()
                path.moveTo(5f * density, -7f * density)
                path.lineTo(13f * density, 5f * density)
                path.lineTo(4f * density, 3f * density)
                path.close()
                canvas.drawPath(path, paint)
                paint.color = 0xFFFFF8E7.toInt()
                canvas.drawCircle(0f, -5f * density, 2.3f * density, paint)
                paint.color = 0xFFFFCA3A.toInt()
                path.reset()
                path.moveTo(0f, 10f * density)
                path.lineTo(-4f * density, 17f * density)
                path.lineTo(4f * density, 17f * density)
                path.close()
                canvas.drawPath(path, paint)
                canvas.restoreToCount(save)

                val quoteTop = cardTop + 199f * density
                drawLabel(canvas, "我会让您直接体验付费会员的网速", cardLeft + 94f * density, quoteTop, 16f * density, 0xFF000000.toInt(), false)
                drawLabel(canvas, "——  李小禾", cardLeft + 92f * density, cardTop + 252f * density, 16f * density, 0xFF333333.toInt(), false)
                drawBitmapContain(
                    canvas,
                    signatureImage,
                    RectF(
                        cardLeft + 190f * density,
                        cardTop + 214f * density,
                        cardLeft + 315f * density,
                        cardTop + 264f * density
                    )
                )
                // The three page dots sit 22dp apart, centered on the card, with the first one
                // highlighted.
                drawButton(canvas, "开始体验", cardLeft + 24f * density, cardBottom - 96f * density, cardRight - 24f * density)
                val pageY = cardBottom - 28f * density
                for (i in 0..2) {
                    paint.color = if (i == 0) 0xFFFFB400.toInt() else 0xFFD9D9D9.toInt()
                    canvas.drawCircle(cardArea.centerX() + (i - 1) * 22f * density, pageY, 5f * density, paint)
                }
            }
            1 -> {
                // Dims the whole view. The spotlight hole is cleared out of this fill afterwards.
                canvas.drawColor(0xB8000000.toInt())
                val loc = IntArray(2)
                // anchorX and anchorY are in screen coordinates. Subtracting the view's screen
                // position makes them local.
                getLocationOnScreen(loc)
                val anchorXLocal = anchorX - loc[0]
                val anchorYLocal = anchorY - loc[1]
                // The anchor is used only if all three values are finite and the radius is
                // positive. Otherwise the spotlight falls back to the center, 45.5% down, with a
                // radius of 0.255 of the width.
                val hasAnchor = !anchorX.isInfinite() && !anchorX.isNaN() &&
                    !anchorY.isInfinite() && !anchorY.isNaN() &&
                    !anchorRadius.isInfinite() && !anchorRadius.isNaN() && anchorRadius > 0f
                val centerX = if (hasAnchor) anchorXLocal else width / 2f
                val padding = 20f * density
                val cardLeft = padding
                val cardTop = height * 0.635f
                val cardRight = width - padding
                val cardBottom = height - 54f * density
                val cardArea = RectF(cardLeft, cardTop, cardRight, cardBottom)
                val centerY = if (hasAnchor) anchorYLocal else height * 0.455f
                // Dividing by 0.94 here cancels the later × 0.94, so the cleared hole has exactly
                // anchorRadius. Example: anchorRadius 94 gives an inner radius of 100, a glow of
                // 134 and a hole of 94.
                val anchorInnerRadius = if (hasAnchor) anchorRadius / 0.94f else width * 0.255f
                val ringRadius = anchorInnerRadius * 1.34f
                paint.shader = RadialGradient(
                    centerX,
                    centerY,
                    ringRadius,
                    intArrayOf(0xAAFFF0A4.toInt(), 0x54FFD862, 0x00FFD862),
                    floatArrayOf(0f, 0.55f, 1f),
                    Shader.TileMode.CLAMP
                )
                paint.style = Paint.Style.FILL
                canvas.drawCircle(centerX, centerY, ringRadius, paint)
                paint.shader = null
                // CLEAR wipes both the dim fill and the glow inside the hole, leaving those pixels
                // transparent.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                canvas.drawCircle(centerX, centerY, anchorInnerRadius * 0.94f, paint)
                paint.xfermode = null

                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 4f * density
                paint.color = 0xFFFFD85A.toInt()
                // The yellow shadow turns the stroked hole edge into a glowing ring.
                paint.setShadowLayer(22f * density, 0f, 0f, 0xFFFFE684.toInt())
                canvas.drawCircle(centerX, centerY, anchorInnerRadius * 0.94f, paint)
                paint.clearShadowLayer()
                paint.style = Paint.Style.FILL

                val smallBirdX = width * 0.86f
                val smallBirdY = cardArea.top - 72f * density
                paint.shader = RadialGradient(
                    smallBirdX,
                    smallBirdY,
                    width * 0.18f,
                    intArrayOf(0x77FFD54D, 0x44FFD54D, 0x00FFD54D),
                    floatArrayOf(0f, 0.68f, 1f),
                    Shader.TileMode.CLAMP
                )
                paint.style = Paint.Style.FILL
                canvas.drawCircle(smallBirdX, smallBirdY, width * 0.18f, paint)
                paint.shader = null

                val lineStartX = width * 0.38f
                val lineStartY = cardArea.top + 5f * density
                // The offsets (−0.76, 0.58) put the tip about 0.958 × the inner radius from the
                // center. That is just outside the hole's 0.94 edge, so the arrow stops at the
                // ring on its lower left.
                val lineEndX = centerX - anchorInnerRadius * 0.76f
                val lineEndY = centerY + anchorInnerRadius * 0.58f
                val controlX = lineStartX - 38f * density
                val controlY = (lineStartY + lineEndY) / 2f + 8f * density
                paint.color = 0xFFFFD257.toInt()
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 4.5f * density
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND
                path.reset()
                path.moveTo(lineStartX, lineStartY)
                path.quadTo(controlX, controlY, lineEndX, lineEndY)
                canvas.drawPath(path, paint)
                // The tangent at a quadratic's end runs from the control point to the end point.
                // The two barbs are set ±2.45 rad from that heading, so they point back along the
                // curve.
                val angle = atan2(lineEndY - controlY, lineEndX - controlX)
                val arrowLength = 12f * density
                path.reset()
                path.moveTo(lineEndX, lineEndY)
                path.lineTo(
                    lineEndX + cos(angle + 2.45f) * arrowLength,
                    lineEndY + sin(angle + 2.45f) * arrowLength
                )
                // The second moveTo starts a separate stroke, so both barbs come out of one
                // drawPath without a line joining their tips.
                path.moveTo(lineEndX, lineEndY)
                path.lineTo(
                    lineEndX + cos(angle - 2.45f) * arrowLength,
                    lineEndY + sin(angle - 2.45f) * arrowLength
                )
                canvas.drawPath(path, paint)
                paint.style = Paint.Style.FILL
                // Restores fill style and miter joins for the helpers that follow.
                paint.strokeJoin = Paint.Join.MITER

                drawBitmapCropped(
                    canvas,
                    connectPerson,
                    RectF(width * 0.6f, height * 0.43f, width * 1.05f, cardArea.top + 18f * density),
                    0.5f
                )
                drawCard(canvas, 22f * density, 14f * density, cardArea)
                drawLogo(canvas, cardLeft + 25f * density, cardTop + 24f * density)
                drawTwoColorLabel(canvas, "点一下", "连接按钮", cardLeft + 25f * density, cardTop + 78f * density, 24f * density, false)
                drawLabel(
                    canvas,
                    "点一下连接按钮，黄鸟就会启动连接服务，",
                    cardLeft + 25f * density,
                    cardTop + 116f * density,
                    15f * density,
                    0xFF222222.toInt(),
                    false
                )
                drawLabel(
                    canvas,
                    "约 3-5 秒连接成功后就可以开始使用",
                    cardLeft + 25f * density,
                    cardTop + 142f * density,
                    15f * density,
                    0xFF222222.toInt(),
                    false
                )
                drawButton(canvas, "下一步", cardLeft + padding, cardBottom - 60f * density, cardRight - padding)
            }
            else -> {
                canvas.drawColor(0xAD000000.toInt())
                val loc = IntArray(2)
                getLocationOnScreen(loc)
                // Moves the four screen-coordinate rectangle edges into view coordinates.
                val localRectLeft = rectLeft - loc[0]
                val localRectTop = rectTop - loc[1]
                val localRectRight = rectRight - loc[0]
                val localRectBottom = rectBottom - loc[1]
                // Requires finite edges and a positive width and height. Otherwise a fixed
                // 110×36dp box near the top-left is spotlighted.
                val hasRect = !rectLeft.isInfinite() && !rectLeft.isNaN() &&
                    !rectTop.isInfinite() && !rectTop.isNaN() &&
                    !rectRight.isInfinite() && !rectRight.isNaN() &&
                    !rectBottom.isInfinite() && !rectBottom.isNaN() &&
                    rectRight > rectLeft && rectBottom > rectTop
                val menuRect = if (hasRect) {
                    RectF(
                        localRectLeft,
                        localRectTop,
                        localRectRight,
                        localRectBottom
                    )
                } else {
                    RectF(12f * density, 16f * density, 122f * density, 52f * density)
                }
                val holeRect = RectF(menuRect)
                // A negative inset grows the hole by 3dp on each side and 2dp on top and bottom.
                holeRect.inset(-3f * density, -2f * density)
                paint.color = 0x66FFFFFF
                paint.setShadowLayer(18f * density, 0f, 0f, 0xFFFFD257.toInt())
                // Draws a half-white box with a yellow shadow, then clears the same box. Only the
                // shadow outside the hole stays as a halo.
                canvas.drawRoundRect(holeRect, 18f * density, 18f * density, paint)
                paint.clearShadowLayer()
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                canvas.drawRoundRect(holeRect, 18f * density, 18f * density, paint)
                paint.xfermode = null
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 2f * density
                paint.color = 0xFFFFE186.toInt()
                canvas.drawRoundRect(holeRect, 18f * density, 18f * density, paint)
                paint.style = Paint.Style.FILL

                val startX = width * 0.26f
                val startY = height * 0.34f
                val endX = menuRect.centerX()
                val endY = menuRect.bottom + 2f * density
                val controlX = startX - 38f * density
                val controlY = (startY + endY) / 2f + 12f * density
                paint.color = 0xFFFFD257.toInt()
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 5.6f * density
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND
                paint.setShadowLayer(5f * density, 0f, 0f, 0x88FFD257.toInt())
                path.reset()
                path.moveTo(startX, startY)
                path.quadTo(controlX, controlY, endX, endY)
                canvas.drawPath(path, paint)
                // Same arrowhead method as page 1, with barbs at ±2.42 rad, 18dp long and
                // shadowed.
                val angle = atan2(endY - controlY, endX - controlX)
                val arrowLength = 18f * density
                path.reset()
                path.moveTo(endX, endY)
                path.lineTo(
                    endX + cos(angle + 2.42f) * arrowLength,
                    endY + sin(angle + 2.42f) * arrowLength
                )
                path.moveTo(endX, endY)
                path.lineTo(
                    endX + cos(angle - 2.42f) * arrowLength,
                    endY + sin(angle - 2.42f) * arrowLength
                )
                canvas.drawPath(path, paint)
                paint.clearShadowLayer()
                paint.style = Paint.Style.FILL
                paint.strokeJoin = Paint.Join.MITER

                paint.shader = RadialGradient(
                    width * 0.78f,
                    height * 0.38f - 32f * density,
                    width * 0.22f,
                    intArrayOf(0x77FFD54D, 0x44FFD54D, 0x00FFD54D),
                    floatArrayOf(0f, 0.68f, 1f),
                    Shader.TileMode.CLAMP
                )
                paint.style = Paint.Style.FILL
                canvas.drawCircle(width * 0.78f, height * 0.38f - 32f * density, width * 0.22f, paint)
                paint.shader = null

                drawBitmapCropped(
                    canvas,
                    modesPerson,
                    RectF(width * 0.42f, height * 0.22f - 32f * density, width * 1.02f, height * 0.51f - 32f * density),
                    0.52f
                )
                val cardMargin = 20f * density
                val cardBottom = height - 34f * density
                val buttonTop = cardBottom - 70f * density
                // The card reserves 339dp above a 10dp gap over the button: 329dp of content plus
                // 10dp. Its top is 43% of the height or higher if needed, but never above 72dp.
                // Example at density 3 with a height of 2400: buttonTop 2088, 2088 − 1047 = 1041
                // and 0.43 × 2400 = 1032, so the top is 1032.
                val cardTop = min(height * 0.43f, buttonTop - 10f * density - 339f * density).let {
                    if (it < 72f * density) 72f * density else it
                }
                val cardArea = RectF(cardMargin, cardTop, width - cardMargin, cardBottom)
                drawCard(canvas, 22f * density, 14f * density, cardArea)
                val save = canvas.save()
                path.reset()
                // Clips the content to the card area above the button gap, so on short screens
                // overflowing text is cut off instead of running into the button.
                path.addRoundRect(
                    RectF(cardArea.left, cardArea.top, cardArea.right, buttonTop - 10f * density),
                    22f * density,
                    22f * density,
                    Path.Direction.CW
                )
                canvas.clipPath(path)

                drawLogo(canvas, cardArea.left + 24f * density, cardArea.top + 22f * density)
                drawTwoColorLabel(
                    canvas,
                    "智能",
                    "和全局",
                    cardArea.left + 24f * density,
                    cardArea.top + 73f * density,
                    23f * density,
                    false
                )
                drawDotLabel(canvas, cardArea.left + 26f * density, cardArea.top + 104f * density, "智能模式")
                drawLabel(canvas, "国外网站走 VPN，国内常用网站直连。", cardArea.left + 26f * density, cardArea.top + 135f * density, 14f * density, 0xFF252525.toInt(), false)
                drawLabel(canvas, "更快更稳，适合日常使用。", cardArea.left + 26f * density, cardArea.top + 158f * density, 14f * density, 0xFF252525.toInt(), false)

                paint.color = 0xFFE1E1E1.toInt()
                canvas.drawRect(cardArea.left + 26f * density, cardArea.top + 174f * density, cardArea.right - 26f * density, cardArea.top + 175f * density, paint)

                drawDotLabel(canvas, cardArea.left + 26f * density, cardArea.top + 199f * density, "全局模式")
                drawLabel(canvas, "所有网络都走 VPN。", cardArea.left + 26f * density, cardArea.top + 230f * density, 14f * density, 0xFF252525.toInt(), false)
                drawLabel(canvas, "适合切换 App 商店、加速国际应用。", cardArea.left + 26f * density, cardArea.top + 253f * density, 14f * density, 0xFF252525.toInt(), false)

                val noteRect = RectF(
                    cardArea.left + 22f * density,
                    cardArea.top + 270f * density,
                    cardArea.right - 22f * density,
                    cardArea.top + 329f * density
                )
                paint.color = 0xFFFFF8E0.toInt()
                canvas.drawRoundRect(noteRect, 10f * density, 10f * density, paint)
                drawLabel(canvas, "简单说", noteRect.left + 16f * density, noteRect.top + 25f * density, 14f * density, 0xFF000000.toInt(), true)
                drawLabel(canvas, "日常使用选「智能」", noteRect.left + 80f * density, noteRect.top + 25f * density, 14f * density, 0xFF333333.toInt(), false)
                drawLabel(canvas, "所有应用都走外网选「全局」", noteRect.left + 80f * density, noteRect.top + 49f * density, 14f * density, 0xFF333333.toInt(), false)
                // The clip is removed before the button is drawn, so the button is never cut.
                canvas.restoreToCount(save)
                drawButton(canvas, "进入使用", cardArea.left + cardMargin, buttonTop, cardArea.right - cardMargin)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture starts as a possible tap.
                lastTouchY = event.y
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // The 4dp threshold is compared between consecutive move events, not with the down
                // point, so many small steps never mark a drag.
                if (abs(lastTouchY - event.y) > 4f * density) {
                    isDragging = true
                }
                lastTouchY = event.y
            }
            MotionEvent.ACTION_UP -> {
                // Only an undragged release inside the last drawn button counts.
                // super.performClick runs any click listener and sends the accessibility click
                // event before onAction.
                if (!isDragging && buttonRect.contains(event.x, event.y)) {
                    super.performClick()
                    onAction.invoke()
                }
            }
        }
        // Consumes every event, so the overlay keeps the whole gesture and touches do not reach
        // the views beneath.
        return true
    }

    /**
     * Runs the base click handling and reports the click as handled. onAction is called only from
     * the touch path above.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

}

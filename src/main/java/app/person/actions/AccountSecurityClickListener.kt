/*
 * Handles the two credential buttons on AccountSecurityActivity, chosen by actionType. Type 0
 * reads the current user's link and the app settings from UserPrefs and encodes the link as a QR
 * code. It paints that code onto a 1080x1480 card together with fixed captions, the website and
 * the support email. It then shows the card in a dialog whose save-and-share button is handled by
 * CredentialSaveClickListener. Any other type opens QRScanActivity through the activity's
 * settingsLauncher so a saved credential can be scanned back in.
 */
package app.person.actions

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.text.TextPaint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.ui.profile.QRScanActivity
import com.solredex.pk.ui.system.AccountSecurityActivity
import unnamed.MessageType
import app.crash.UserPrefs
import util.QrEncoder
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

class AccountSecurityClickListener(
    private val activity: AccountSecurityActivity,
    private val actionType: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Type 0 builds and shows the credential card. Every other value, not only 1, starts the
        // scanner.
        when (actionType) {
            0 -> {
                val user = UserPrefs.getCurrentUser()
                val settings = UserPrefs.getAppSettings()
                // A missing user or link becomes an empty string, so the blank check below covers
                // the null cases too.
                val account = user?.link?.trim().orEmpty()

                if (account.isBlank()) {
                    activity.showMessage(R.string.recover_credential_unavailable, MessageType.WARNING)
                    return
                }

                // Encode the credential link as a 640x640 black-on-white QR bitmap
                val matrix = QrEncoder.encode(
                    "solredex://credential?value=" + Uri.encode(account),
                    640,
                    640,
                    mapOf(EncodeHintType.MARGIN to 3, EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M),
                )
                // The pixels are stored row by row, so the module at (x, y) goes to index y * 640
                // + x. For example x = 3, y = 2 gives index 1283.
                val pixels = IntArray(640 * 640)
                for (y in 0 until 640) {
                    for (x in 0 until 640) {
                        pixels[y * 640 + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                    }
                }
                val qrBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888)
                // The stride of 640 matches the row width used to fill the array, so each row
                // lands on its own bitmap row.
                qrBitmap.setPixels(pixels, 0, 640, 0, 0, 640, 640)

                val website = settings?.website.orEmpty()
                val kefuEmail = settings?.kefuEmail.orEmpty()

                val cardBitmap = Bitmap.createBitmap(1080, 1480, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(cardBitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                val width = 1080f
                val height = 1480f
                // The gradient runs diagonally from the top-left to the bottom-right corner, and
                // CLAMP holds the end colours at the edges.
                paint.shader = LinearGradient(
                    0f, 0f, width, height,
                    Color.rgb(255, 254, 249),
                    Color.rgb(255, 239, 190),
                    Shader.TileMode.CLAMP,
                )
                canvas.drawRect(0f, 0f, width, height, paint)
                // The shader is cleared here because otherwise it would keep overriding
                // paint.color in every later fill.
                paint.shader = null
                paint.color = Color.argb(52, 255, 196, 35)
                // These translucent circles are centred near opposite corners, so part of each one
                // falls outside the canvas.
                canvas.drawCircle(985f, 40f, 235f, paint)
                paint.color = Color.argb(24, 226, 170, 22)
                canvas.drawCircle(40f, 1450f, 275f, paint)

                val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.rgb(43, 33, 3)
                    textSize = 58f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
                // The fixed title and subtitle are left-aligned at x of about 76, above the QR
                // panel that starts at y = 190.
                canvas.drawText("\u793a\u4f8b\u5e94\u7528", 76f, 104f, titlePaint)
                val subtitlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.rgb(106, 77, 0)
                    textSize = 30f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
                canvas.drawText("\u8d26\u6237\u51ed\u8bc1", 78f, 158f, subtitlePaint)

                paint.color = Color.argb(94, 255, 255, 255)
                // The same rectangle is drawn twice: first as a translucent fill, then as a 2px
                // outline after the style switches to STROKE.
                canvas.drawRoundRect(RectF(64f, 190f, 1016f, 1010f), 42f, 42f, paint)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 2f
                paint.color = Color.argb(90, 211, 154, 0)
                canvas.drawRoundRect(RectF(64f, 190f, 1016f, 1010f), 42f, 42f, paint)
                // The style must go back to FILL before the white square is drawn, or the square
                // would come out as an outline only.
                paint.style = Paint.Style.FILL
                paint.color = Color.WHITE
                // This white square is 740px wide (170 to 910). The 640px QR drawn at (220, 280)
                // covers 220 to 860 and 280 to 920, which leaves a 50px white border on every
                // side.
                canvas.drawRoundRect(RectF(170f, 230f, 910f, 970f), 34f, 34f, paint)
                // Draw the QR code without smoothing so modules stay sharp
                paint.isAntiAlias = false
                paint.isFilterBitmap = false
                canvas.drawBitmap(qrBitmap, 220f, 280f, paint)
                // Anti-aliasing is turned back on for the shapes drawn after this point, while
                // bitmap filtering stays off.
                paint.isAntiAlias = true

                val hintPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.rgb(117, 99, 35)
                    textSize = 27f
                    textAlign = Paint.Align.CENTER
                }
                // centerX is 540. The paints with CENTER alignment use it as the middle of the
                // text, not as its left edge.
                val centerX = width / 2f
                canvas.drawText(
                    "\u8bf7\u59a5\u5584\u4fdd\u5b58\uff0c\u7528\u4e8e\u627e\u56de\u60a8\u7684\u8d26\u53f7",
                    centerX,
                    1056f,
                    hintPaint,
                )

                // The lower panel (1092 to 1372) holds the two label/value rows, at baselines near
                // 1146/1164 and 1272/1290.
                paint.color = Color.argb(224, 255, 255, 255)
                canvas.drawRoundRect(RectF(64f, 1092f, 1016f, 1372f), 32f, 32f, paint)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 2f
                paint.color = Color.argb(70, 211, 154, 0)
                canvas.drawRoundRect(RectF(64f, 1092f, 1016f, 1372f), 32f, 32f, paint)
                paint.style = Paint.Style.FILL

                val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.rgb(145, 112, 22)
                    textSize = 25f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
                val valuePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.rgb(43, 33, 3)
                    textSize = 34f
                }
                canvas.drawText("\u5b98\u65b9\u7f51\u7ad9", 104f, 1146f, labelPaint)
                val websiteText = website.trim()
                // The website is trimmed first, and a blank value is replaced with a fixed
                // fallback text. drawFittedText receives the paint and a vertical position for the
                // text.
                AccountSecurityActivity.drawFittedText(
                    canvas,
                    if (websiteText.isBlank()) "\u8bf7\u4ee5\u5e94\u7528\u5185\u6700\u65b0\u4fe1\u606f\u4e3a\u51c6" else websiteText,
                    valuePaint,
                    1164f,
                )
                canvas.drawText("\u5ba2\u670d\u90ae\u7bb1", 104f, 1272f, labelPaint)
                val emailText = kefuEmail.trim()
                // The condition is written in reverse compared with the website case, but the
                // effect is the same: use the trimmed email, or the fallback text when it is
                // blank.
                AccountSecurityActivity.drawFittedText(
                    canvas,
                    if (!emailText.isBlank()) emailText else "\u8bf7\u4ee5\u5e94\u7528\u5185\u6700\u65b0\u4fe1\u606f\u4e3a\u51c6",
                    valuePaint,
                    1290f,
                )

                val footerPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.rgb(122, 103, 49)
                    textSize = 24f
                    textAlign = Paint.Align.CENTER
                }
                canvas.drawText(
                    "\u51ed\u8bc1\u4e0e\u8bbe\u5907\u53f7\u65e0\u5173 \u00b7 \u8bf7\u52ff\u8f6c\u53d1\u7ed9\u4ed6\u4eba",
                    centerX,
                    1432f,
                    footerPaint,
                )

                val previewImage = ImageView(activity).apply {
                    setImageBitmap(cardBitmap)
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    contentDescription = activity.getString(R.string.recover_credential_card_description)
                }
                // The preview is given a fixed height of 440dp. With FIT_CENTER and
                // adjustViewBounds, the 1080x1480 card is scaled down to fit inside it without
                // cropping.
                val container = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    setPadding(activity.dpToPx(16), activity.dpToPx(4), activity.dpToPx(16), activity.dpToPx(4))
                    addView(
                        previewImage,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            activity.dpToPx(440),
                        ),
                    )
                }

                // The positive button is created without a listener. This makes the dialog close
                // on its own only for Cancel.
                val dialog = MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.recover_credential_title)
                    .setView(container)
                    .setNegativeButton(R.string.btn_cancel, null)
                    .setPositiveButton(R.string.btn_save_and_share, null)
                    .show()

                // A listener attached after show() takes the place of the dialog's automatic
                // dismissal. CredentialSaveClickListener receives the dialog so it can decide when
                // to close it.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    CredentialSaveClickListener(activity, cardBitmap, dialog)
                )
            }
            else -> {
                // The "credential_recovery" extra is set to true, and the result comes back
                // through settingsLauncher, not through a direct callback.
                activity.settingsLauncher.launch(
                    Intent(activity, QRScanActivity::class.java)
                        .putExtra("credential_recovery", true),
                )
            }
        }
    }
}

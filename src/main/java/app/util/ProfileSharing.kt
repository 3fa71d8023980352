/*
 * Shares a profile in one of two ways: as an encoded file through the system share sheet, or as a
 * QR code for a remote import link shown in a dialog. The file path copies the profile's fields
 * into a libbox ProfileContent. It then writes the encoded bytes under the cache "share" directory
 * and exposes them through the app's FileProvider. The QR path draws the encoded matrix into a
 * bitmap, using the theme's on-surface color for set modules.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.ui.util.ScreenMetrics
import com.solredex.pk.R
import com.solredex.pk.database.Profile
import com.solredex.pk.ui.shared.QRCodeDialog
import util.QrEncoder
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.ProfileContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.ceil

object ProfileSharing {
    suspend fun shareProfileFile(context: Context, profile: Profile) {
        val profileContent = ProfileContent()
        profileContent.name = profile.name
        val profileManagerContent = profile.typed
        // Maps the typed profile's enum by ordinal: ordinal 0 becomes content type 0, ordinal 1
        // becomes content type 2, and any other ordinal throws.
        when (profileManagerContent.type.ordinal) {
            // local profile
            0 -> profileContent.type = 0
            // remote profile
            1 -> profileContent.type = 2
            else -> throw NoWhenBranchMatchedException()
        }
        val configFile = File(profileManagerContent.path)
        // Reads the whole config file into memory; this throws if the file at the path is missing.
        profileContent.config = configFile.readText()
        profileContent.remotePath = profileManagerContent.remoteUrl
        profileContent.autoUpdate = profileManagerContent.autoUpdate
        profileContent.autoUpdateInterval = profileManagerContent.autoUpdateInterval
        profileContent.lastUpdated = profileManagerContent.lastUpdated.time

        val externalFilesDir = File(context.cacheDir, "share")
        externalFilesDir.mkdirs()
        // The profile name is used unchanged as the file name, so a file of the same name is
        // overwritten.
        val profileFile = File(externalFilesDir, "${profile.name}.bpf")
        val encoded = profileContent.encode()
        profileFile.outputStream().use { it.write(encoded) }

        val fileUri = FileProvider.getUriForFile(
            context, context.packageName + ".fileprovider", profileFile
        )
        // Only starting the chooser is switched to the main dispatcher; the file work above runs
        // on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            context.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND)
                        .setType("application/octet-stream")
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .putExtra(Intent.EXTRA_STREAM, fileUri),
                    null
                )
            )
        }
    }

    fun showProfileQrCode(activity: FragmentActivity, profile: Profile) {
        val importLink =
            Libbox.generateRemoteProfileImportLink(profile.name, profile.typed.remoteUrl)

        // For example, a density of 2.75 gives ceil(704.0) = 704 pixels per side.
        val sizePx = ceil((256 * ScreenMetrics.density).toDouble()).toFloat().toInt()
        val onSurfaceColor = ThemeUtils.resolveThemeAttr(activity, R.attr.colorOnSurface)
        val qrCode = QrEncoder.encode(importLink, sizePx, sizePx, null)
        val pixels = IntArray(qrCode.width * qrCode.height)
        for (y in 0 until qrCode.height) {
            val offset = y * qrCode.width
            for (x in 0 until qrCode.width) {
                pixels[offset + x] =
                    if (qrCode.get(x, y)) onSurfaceColor else Color.TRANSPARENT
            }
        }
        val qrCodeBitmap = Bitmap.createBitmap(
            qrCode.width, qrCode.height, Bitmap.Config.ARGB_8888
        )
        // The row stride is sizePx, which matches qrCode.width only when the encoder returns
        // exactly the requested size.
        qrCodeBitmap.setPixels(
            pixels, 0, sizePx, 0, 0, qrCode.width, qrCode.height
        )
        QRCodeDialog(qrCodeBitmap).show(
            activity.supportFragmentManager, "share-profile-url"
        )
    }
}

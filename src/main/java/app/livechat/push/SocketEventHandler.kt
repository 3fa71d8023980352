/*
 * Groups small helpers behind one class. The companion object turns Base64, hex or UTF-8 text into
 * ByteString values, builds argument bundles for an illustrated dialog, and matches a package's
 * single signing certificate against a known list. Each instance implements several factory and
 * callback interfaces at once. The constructor's `kind` only matters in createAlgorithmInstance.
 * The other overrides each build one object, hand a file descriptor to a media reader, log a
 * failure, or send one binder transaction.
 */
package app.livechat.push

import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageInfo
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.AppContextHolder
import appcore.Cleaner
import appcore.CleanerReference
import appset.AppSetClient
import appset.AppSetOptions
import appset.AppSetServiceProxy
import app.network.probe.SpeedTestBinderStub
import bytes.ByteString
import bytes.Ranges
import callbacks.EventSink
import core.AppContext
import common.Clock
import app.chat.push.ChatPushHandler
import chatpush.ChatUpdate
import chatpush.ConversationTransferred
import chatpush.JoinSupport
import chatpush.OtherModule
import chatpush.PickupSupport
import chatpush.SendCusMsg
import chatrepo.ChatRepository
import chatsettings.ChatSettings
import chattypes.ChatActionType
import com.solredex.pk.ui.shared.IllustratedActionDialogFragment
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil
import common.CleanupTask
import common.TriggerState
import components.ComponentContainer
import components.ComponentFactory
import conversations.ChatMessagesUri
import conversations.ChatSyncManager
import dispatchers.MainDispatchers
import engine.EngineFactory
import hexcodec.HexDigits
import coroutines.CoroutineLauncher
import listeners.FailureListener
import listeners.SuccessListener
import loader.LoaderFactory
import loader.ModelLoader
import loader.OutboundSelection
import loader.StreamLoader
import loader.UrlModel
import media.MediaSourceInitializer
import mediapush.MediaPushHandler
import pex.ConnectionState
import pex.PexSession
import pex.ReconnectTask
import pexsdk.PexListener
import pipeline.ObjectFactory
import sessions.PushSession
import settings.ChatSettingsHolder
import support.ConnectionCache
import app.util.ParcelWriter
import tasks.CompletionSource
import tasks.ErrorCallback
import visitors.VisitorIdHolder
import visitortasks.VisitorTaskLauncher
import waiting.ChatDequeueNotifier
import worker.CleanerRunnable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Hashtable
import java.util.Timer
import java.util.concurrent.ConcurrentSkipListMap
import javax.crypto.KeyAgreement

/**
 * `kind` picks between KeyAgreement and Signature in createAlgorithmInstance; no other shown
 * member reads it.
 */
class SocketEventHandler(@JvmField val kind: Int) : EngineFactory, MediaSourceInitializer, SuccessListener,
    com.google.gson.internal.k, OutboundSelection, ObjectFactory, EventSink, ComponentFactory, ErrorCallback,
    FailureListener {

    /**
     * Ignores the options and fixes kind at 15, so instances built this way always produce
     * Signature objects.
     */
    constructor(options: AppSetOptions) : this(15)

    companion object {

        @JvmField
        var instance: SocketEventHandler? = null

        @JvmStatic
        fun decodeBase64(s: String): ByteString? {
            // Trailing padding and whitespace are not part of the payload
            var limit = s.length
            // Scans backwards so only trailing padding and whitespace are dropped; an '=' in the
            // middle later hits the else branch and returns null.
            while (limit > 0) {
                val c = s[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break
                }
                limit--
            }
            // Upper bound on the output size: three characters give 3*6/8 = 2 bytes. Embedded
            // whitespace counts here too, so the array can be too long and is trimmed at the end.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var pos = 0
            var inCount = 0
            var word = 0
            var outCount = 0
            while (pos < limit) {
                val c = s[pos].code
                // Accepts both the standard (+ /) and URL-safe (- _) alphabets: upper-case letters
                // map to 0-25, lower-case to 26-51 and digits to 52-61.
                val bits = when {
                    c in 65..90 -> c - 65
                    c in 97..122 -> c - 71
                    c in 48..57 -> c + 4
                    c == 43 || c == 45 -> 62
                    c == 47 || c == 95 -> 63
                    // Whitespace inside the data is skipped without advancing inCount, so it does
                    // not break the four-character grouping.
                    c == 10 || c == 13 || c == 32 || c == 9 -> {
                        pos++
                        continue
                    }
                    else -> return null
                }
                // Older bits stay in `word` above bit 23, but each toByte keeps only the low eight
                // bits, so only the last four characters matter.
                word = bits or (word shl 6)
                inCount++
                if (inCount % 4 == 0) {
                    out[outCount] = (word shr 16).toByte()
                    out[outCount + 1] = (word shr 8).toByte()
                    out[outCount + 2] = word.toByte()
                    outCount += 3
                }
                pos++
            }
            // Leftover characters: one gives only 6 bits and cannot form a byte, two give 12 bits
            // (one byte), three give 18 bits (two bytes).
            when (inCount % 4) {
                1 -> return null
                2 -> {
                    // Shifting left 12 then right 16 keeps the top eight of the twelve pending
                    // bits. For example, "TQ" gives word 19<<6|16 = 1232 and byte 77, 'M'.
                    out[outCount] = (word shl 12 shr 16).toByte()
                    outCount++
                }
                3 -> {
                    val shifted = word shl 6
                    out[outCount] = (shifted shr 16).toByte()
                    out[outCount + 1] = (shifted shr 8).toByte()
                    outCount += 2
                }
            }
            // Copies only when whitespace made the estimate too large.
            val result = if (outCount == out.size) out else out.copyOf(outCount)
            return ByteString(result)
        }

        @JvmStatic
        fun decodeHex(s: String): ByteString {
            if (s.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $s")
            }
            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                val i2 = i * 2
                val high = HexDigits.decode(s[i2]) shl 4
                result[i] = (HexDigits.decode(s[i2 + 1]) + high).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun fromUtf8(text: String): ByteString {
            val bytes = text.toByteArray(Charsets.UTF_8)
            val byteString = ByteString(bytes)
            byteString.utf8 = text
            return byteString
        }

        @JvmStatic
        fun newActionDialog(
            imageRes: Int,
            title: CharSequence,
            message: CharSequence,
            positiveText: CharSequence,
            resultKey: String,
            negativeText: CharSequence? = null,
            countdownSeconds: Long? = null,
            cancelable: Boolean = true,
            imageTranslationXDp: Float = -20.0f,
            imageScale: Float = 1.0f,
        ): IllustratedActionDialogFragment {
            val fragment = IllustratedActionDialogFragment()
            fragment.arguments = bundleOf(
                "image_res" to imageRes,
                "image_translation_x_dp" to imageTranslationXDp,
                "image_scale" to imageScale,
                "title" to title,
                "message" to message,
                "positive_text" to positiveText,
                "negative_text" to negativeText,
                "neutral_text" to null,
                "countdown_seconds" to (countdownSeconds ?: 0L),
                "result_key" to resultKey,
                "cancelable" to cancelable,
            )
            return fragment
        }

        @JvmStatic
        fun ofBytes(data: ByteArray): ByteString {
            val length = data.size
            Ranges.checkOffsetAndCount(data.size, 0, length)
            return ByteString(data.copyOfRange(0, length))
        }

        @JvmStatic
        fun matchSignature(info: PackageInfo, vararg known: KnownSignature): KnownSignature? {
            val signatures = info.signatures
            if (signatures != null) {
                if (signatures.size != 1) {
                    Log.w("GoogleSignatureVerifier", "Package has more than one signature.")
                    return null
                }
                val candidate = RawSignature(signatures[0].toByteArray())
                for (i in known.indices) {
                    if (known[i] == candidate) {
                        return known[i]
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun isTrustedPackage(info: PackageInfo?): Boolean {
            // Non-system copies of Play Store / Play services may only match the first known signature
            val matchAll: Boolean
            if (info != null &&
                ("com.android.vending" == info.packageName || "com.google.android.gms" == info.packageName)
            ) {
                val applicationInfo = info.applicationInfo
                matchAll = applicationInfo != null && (applicationInfo.flags and 0x81) != 0
            } else {
                matchAll = true
            }
            return info != null && info.signatures != null &&
                (if (matchAll) {
                    matchSignature(info, *TrustedSignatures.signatures)
                } else {
                    matchSignature(info, TrustedSignatures.signatures[0])
                }) != null
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun createAlgorithmInstance(algorithm: String, provider: Provider?): Any {
        return when (kind) {
            6 -> if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(algorithm, provider)
            else -> if (provider == null) {
                java.security.Signature.getInstance(algorithm)
            } else {
                java.security.Signature.getInstance(algorithm, provider)
            }
        }
    }

    /**
     * Events are accepted and dropped.
     */
    override fun onEvent(value: Any?) {
    }

    @Throws(IOException::class)
    override fun setExtractorSource(extractor: MediaExtractor, source: Any?) {
        extractor.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    override fun create(): Any {
        return PushSession()
    }

    /**
     * Same cast rule as setExtractorSource, applied to a metadata retriever.
     */
    override fun setRetrieverSource(retriever: MediaMetadataRetriever, source: Any?) {
        retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    /**
     * Registers a reference that carries CleanupTask(2) in the cleaner's own reference list, then
     * starts a thread that works on that queue and list. The thread is a daemon, so it does not
     * keep the process alive. The cleaner is returned while the thread keeps running.
     */
    override fun startCleaner(config: ComponentContainer): Any {
        val cleaner = Cleaner()
        val action = CleanupTask(2)
        val queue = cleaner.queue
        val references = cleaner.references
        references.add(CleanerReference(cleaner, queue, references, action))
        val runnable = CleanerRunnable(10, queue, references)
        val thread = Thread(runnable, "MlKitCleaner")
        thread.isDaemon = true
        thread.start()
        return cleaner
    }

    /**
     * Asks the factory for a loader from UrlModel to InputStream and wraps it in a StreamLoader.
     */
    override fun createDataFetcher(loaderFactory: LoaderFactory): ModelLoader {
        return StreamLoader(loaderFactory.build(UrlModel::class.java, InputStream::class.java), 1)
    }

    override fun onModuleInstallFailed(e: Exception) {
        Log.e("OptionalModuleUtils", "Failed to request modules install request", e)
    }

    /**
     * Each call returns a new, empty sorted map that allows concurrent access.
     */
    override fun r(): Any {
        return ConcurrentSkipListMap<Any, Any>()
    }

    /**
     * The completion source is passed only to the callback binder, so this method returns nothing
     * itself. The data parcel holds the interface token, an int 1, an object header that is
     * started and finished at once, and then the callback. readException rethrows any exception
     * the remote side reported. The finally block recycles both parcels whether transact succeeds
     * or throws.
     */
    override fun requestAppSetId(apiClient: Any?, completion: Any?) {
        val client: com.google.android.gms.common.internal.a_2 = apiClient as AppSetClient
        val completionSource = completion as CompletionSource
        val service = client.s() as AppSetServiceProxy
        val callback = SpeedTestBinderStub(completionSource)
        val data = Parcel.obtain()
        data.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
        data.writeInt(1)
        ParcelWriter.finishObjectHeader(data, ParcelWriter.beginObjectHeader(data, 20293))
        data.writeStrongBinder(callback)
        val reply = Parcel.obtain()
        try {
            service.remote.transact(1, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}

/*
 * Combines unrelated jobs on three untyped fields whose meaning depends on the constructor used
 * and the method called. The no-argument constructor prepares an 8-slot array that put fills with
 * key and NamedKey pairs. The q_2 constructor sets up log options so that encodeLogBytes can
 * serialize a log event as binary or JSON bytes. applyCrossfade needs a view target and an image
 * load result, and execute needs a scheduler holder and a transport target. Calling a method on an
 * object built for another role fails with ClassCastException.
 */
package app.pay.net

import coil.drawable.CrossfadeDrawable
import coil.target.GenericViewTarget
import app.util.BinaryLogEncoder
import app.util.LogEncoderRegistry
import app.util.LogEventPayload
import app.util.LogOptions
import app.util.LogOptionsBuilder
import app.util.ProxyItemAdapter
import app.livechat.push.NamedKey
import com.google.crypto.tink.internal.q_2
import encoding.JsonEncoderConfig
import encoding.JsonObjectWriter
import imaging.FailedLoad
import imaging.ImageLoadResult
import imaging.SuccessfulLoad
import sync.GuardedSection
import transition.ImageTransition
import transport.TransportTarget
import java.io.IOException
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.util.Arrays
import java.util.HashMap

class PayCallbackHandler : ImageTransition, GuardedSection {

    /**
     * Holds the pair array, the q_2 logger, the view target or the scheduler holder, depending on
     * role.
     */
    @JvmField
    var module: Any? = null
    /**
     * Holds the stored pair count for put, the key given to the q_2 constructor, or the int passed
     * to CrossfadeDrawable.
     */
    @JvmField
    var size: Int = 0
    @JvmField
    var result: Any? = null

    constructor() {
        // Eight slots hold four pairs, since each pair uses two adjacent slots.
        module = arrayOfNulls<Any?>(8)
        size = 0
    }

    constructor(module: q_2, key: Int) {
        result = LogOptionsBuilder()
        this.module = module
        LogEncoderRegistry.initialize()
        this.size = key
    }

    override fun applyCrossfade() {
        val target = module as GenericViewTarget<*>
        val targetView = target.a()
        val result = result as ImageLoadResult
        val placeholder = result.drawable()
        val scale = result.request().scale
        // True for any non-success result, and for a success that was not served from cache.
        val useCrossfade = if (result !is SuccessfulLoad) true else (!(result as SuccessfulLoad).cached)
        val crossfadeDrawable = CrossfadeDrawable(
            targetView,
            placeholder,
            scale,
            size,
            useCrossfade
        )

        // Both branches do the same thing, and a result that is neither type sets nothing.
        if (result is SuccessfulLoad) {
            target.f(crossfadeDrawable)
        } else if (result is FailedLoad) {
            target.f(crossfadeDrawable)
        }
    }

    fun put(key: String, namedKey: NamedKey) {
        // index is the pair count after this insert, so 2*index slots are needed; with size 4 and
        // 8 slots, index 5 needs 10, and the array grows to 8+4+1 = 13.
        val index = size + 1
        val currentArray = module as Array<Any?>

        when (val currentSize = currentArray.size) {
            in 0 until (index + index) -> {
                // index+index goes negative only when the slot count overflows Int.
                if ((index + index) < 0) {
                    throw AssertionError("cannot store more than MAX_VALUE elements")
                }
                var newSize = currentSize + (currentSize shr 1) + 1
                // If 1.5x growth is still short, the need is rounded up to a power of two: need 10
                // gives highestOneBit(9) = 8, doubled to 16.
                if (newSize < index + index) newSize = Integer.highestOneBit(index + index - 1).let {
                    it.plus(it)
                }
                newSize = if (newSize < 0) Int.MAX_VALUE else newSize

                val value = Arrays.copyOf(currentArray, newSize)

                module = value
            }
        }
        val newArray = module as Array<Any?>
        // Pair i sits at slots 2i (key) and 2i+1 (value).
        newArray[size + size] = key
        newArray[size + size + 1] = namedKey
        ++size
    }

    fun encodeLogBytes(dispatchHint: Int): ByteArray = try {
        (result as LogOptionsBuilder).apply {
            // xor binds tighter than ==, so forceDispatch is true only when dispatchHint is 0: 0
            // xor 1 is 1, but 1 xor 1 is 0 and 3 xor 1 is 2.
            forceDispatch = dispatchHint xor 1 == 1
            globalFlag = false
        }.let {
            val logger = module as q_2
            logger.a = LogOptions(it)
            LogEncoderRegistry.initialize()
            val loggingMgr = LogEncoderRegistry.INSTANCE
            // A non-zero hint takes the binary path, where encoders set on a scratch encoder are
            // copied into fresh maps for the encoder that runs.
            if (dispatchHint != 0) {
                val data = LogEventPayload(logger)
                val legacyMgr = BinaryLogEncoder()
                legacyMgr.objectEncoders = HashMap<Any?, Any?>()
                legacyMgr.valueEncoders = HashMap<Any?, Any?>()
                legacyMgr.fallbackEncoder = BinaryLogEncoder.DEFAULT_FALLBACK
                loggingMgr.configureBinary(legacyMgr)
                val clonedMaps = HashMap(legacyMgr.objectEncoders as HashMap<Any?, Any?>)
                val clonedList = HashMap(legacyMgr.valueEncoders as HashMap<Any?, Any?>)
                val adapter = legacyMgr.fallbackEncoder as ProxyItemAdapter
                val encoder = BinaryLogEncoder()
                encoder.objectEncoders = clonedMaps
                encoder.valueEncoders = clonedList
                encoder.fallbackEncoder = adapter
                encoder.encode(data)
            } else {
                val data = LogEventPayload(logger)
                val streamingMgr = JsonEncoderConfig()
                loggingMgr.configureJson(streamingMgr)
                // Null values are left out of the JSON.
                streamingMgr.ignoreNullValues = true
                val stringWriter = StringWriter()

                try {
                    val json = JsonObjectWriter(
                        stringWriter, streamingMgr.objectEncoders, streamingMgr.valueEncoders, streamingMgr.fallbackEncoder,
                        streamingMgr.ignoreNullValues
                    )
                    json.write(data)
                    json.close()
                    json.writer.flush()
                } catch (exp: IOException) {
                }

                // An IOException while writing is swallowed, so whatever text was written,
                // possibly none, is still returned.
                stringWriter.toString().toByteArray(charset("utf-8"))
            }
        }
    } catch (exception: UnsupportedEncodingException) {
        // A failed UTF-8 lookup is rethrown as an unchecked exception.
        throw UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", exception)
    }

    /**
     * Schedules the transport target on the holder's scheduler with size + 1 and false, and always
     * returns null.
     */
    override fun execute(): Any? {
        (module as ProfileDaos).scheduler.schedule(
            result as TransportTarget,
            size + 1,
            false
        )
        return null
    }


}

/*
 * Bundles several independent roles in one class, and the constructor used and the fields filled
 * afterwards decide which role an instance serves: duplicate-checked parser and serializer maps,
 * weak tracking of ActiveResource values with one cleanup thread, a property delegate driven by
 * three lambdas, AES-GCM segment decryption keyed from a stream header, validation of HMAC sizes,
 * a Factory that assembles a WorkInitializer from four providers, and a set of primitives grouped
 * by output prefix with at most one primary. Fields a role does not use stay null, and the `!!`
 * reads make a method throw NullPointerException when the instance was set up for another role.
 * Within a role, order matters: streamParams must be set before initSegmentDecryption, and
 * initSegmentDecryption must run before decryptSegment. cleanUp and registerWeakReference need the
 * map built by the non-8 mode constructor, and addPrimitive needs primitivesByPrefix set first.
 */
package app.ui.util

import com.google.crypto.tink.internal.c_2
import com.google.crypto.tink.internal.d
import com.google.crypto.tink.internal.k
import com.google.crypto.tink.internal.l_2
import com.google.crypto.tink.internal.m_2
import com.google.crypto.tink.internal.q_2
import com.google.crypto.tink.internal.r_2
import com.google.crypto.tink.internal.s_2
import com.google.crypto.tink.internal.t_2
import com.google.crypto.tink.internal.u_2
import engine.ActiveResource
import engine.CacheKey
import engine.CleanupThreadFactory
import engine.ReleaseListener
import engine.ResourceReference
import hashing.KeyDerivation
import inject.Factory
import instance.InstanceProvider
import mac.HmacParams
import mac.MacOption
import primitives.ParsedKey
import primitives.PrefixBytes
import primitives.PrimitiveEntry
import proto.KeyStatus
import proto.KeysetKey
import proto.PrefixType
import provide.Provider
import scheduling.WorkInitializer
import scheduling.WorkScheduler
import store.EventStore
import streaming.CipherFactory
import streaming.SegmentDecrypter
import streaming.StreamParams
import sync.SyncGuard
import app.chat.dispatch.TaskRunnable
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.reflect.KProperty

class KeysetRegistry : SegmentDecrypter, Factory {

    /**
     * Serializers added by registerSerializer, keyed by a t_2 index; created empty in mode 8 or
     * copied from a u_2.
     */
    @JvmField
    var serializers: HashMap<Any?, Any?>? = null

    /**
     * Parsers added by registerParser, keyed by an s_2 index built with q_2's class.
     */
    @JvmField
    var parsers: HashMap<Any?, Any?>? = null

    /**
     * Holds the m_2 serializers added by registerKeySerializer, keyed by a t_2 index built with
     * r_2's class.
     */
    @JvmField
    var keyManagers: HashMap<Any?, Any?>? = null

    /**
     * Holds the l_2 parsers added by registerKeyParser, keyed by an s_2 index built with r_2's
     * class.
     */
    @JvmField
    var keyParsers: HashMap<Any?, Any?>? = null

    /**
     * Header layout and key material read by initSegmentDecryption; it is read with !!, so it must
     * be set before that call.
     */
    @JvmField
    var streamParams: StreamParams? = null

    /**
     * Created by initSegmentDecryption and initialised again for every segment in decryptSegment.
     */
    @JvmField
    var decryptCipher: Cipher? = null

    /**
     * AES key for the current stream, derived from the header salt in initSegmentDecryption.
     */
    @JvmField
    var keySpec: SecretKeySpec? = null

    /**
     * The 7 nonce bytes read from the header, reused for every segment's parameters.
     */
    @JvmField
    var iv: ByteArray? = null

    /**
     * Single-thread executor started by the mode constructor to run the cleanup task.
     */
    @JvmField
    var cleanupExecutor: Executor? = null

    /**
     * Queue handed to every ResourceReference created by registerWeakReference.
     */
    @JvmField
    var cleanupQueue: ReferenceQueue<ActiveResource>? = null

    /**
     * At most one reference per CacheKey; every read and write happens under this instance's lock.
     */
    @JvmField
    var registrations: HashMap<CacheKey, ResourceReference>? = null

    /**
     * Receives still-live resources from cleanUp; it must be set before cleanUp reaches a
     * cacheable reference.
     */
    @JvmField
    var releaseListener: ReleaseListener? = null

    /**
     * Unmodifiable entry lists per prefix, in insertion order; addPrimitive refuses to run while
     * this is null.
     */
    @JvmField
    var primitivesByPrefix: ConcurrentHashMap<PrefixBytes, List<PrimitiveEntry>>? = null

    /**
     * The single primary entry, set once by addPrimitive.
     */
    @JvmField
    var primaryEntry: PrimitiveEntry? = null

    /**
     * The four HMAC settings read by buildParameters; each must be set, or it throws.
     */
    @JvmField
    var keySize: Int? = null

    @JvmField
    var tagSize: Int? = null

    @JvmField
    var hashType: MacOption? = null

    @JvmField
    var variant: MacOption? = null

    /**
     * Providers combined by get(); their results are cast, so each must yield the matching type.
     */
    @JvmField
    var executorProvider: Provider? = null

    @JvmField
    var eventStoreProvider: Provider? = null

    @JvmField
    var schedulerProvider: InstanceProvider? = null

    @JvmField
    var guardProvider: Provider? = null

    /**
     * Name and lambdas used when the instance serves as a property delegate.
     */
    @JvmField
    var name: String? = null

    @JvmField
    var defaultValuePrimitive: (() -> Any?)? = null

    @JvmField
    var getterPrimitive: ((String?, Any?) -> Any?)? = null

    @JvmField
    var setterPrimitive: ((String?, Any?) -> Any?)? = null

    /**
     * Leaves every field null; the caller fills only the fields for the role it needs.
     */
    constructor()

    // Mode 8 creates four empty registries; any other mode starts the reference cleanup executor.
    constructor(mode: Int) {
        when (mode) {
            8 -> {
                this.serializers = HashMap()
                this.parsers = HashMap()
                this.keyManagers = HashMap()
                this.keyParsers = HashMap()
            }

            else -> {
                val executor = Executors.newSingleThreadExecutor(CleanupThreadFactory())
                registrations = HashMap()
                cleanupQueue = ReferenceQueue()
                cleanupExecutor = executor
                // The task goes in last, after the map, queue and executor fields are assigned, so
                // it can read them when it starts on the cleanup thread.
                executor.execute(TaskRunnable(12, this))
            }
        }
    }

    /**
     * new HashMap copies each source map, so later registrations on this instance leave the maps
     * of registry unchanged.
     */
    constructor(registry: u_2) {
        this.serializers = HashMap(registry.a)
        this.parsers = HashMap(registry.b)
        this.keyManagers = HashMap(registry.c)
        this.keyParsers = HashMap(registry.d)
    }

    constructor(
        name: String,
        defaultValue: () -> Any?,
        getter: (String?, Any?) -> Any?,
        setter: (String?, Any?) -> Any?,
    ) {
        this.name = name
        this.defaultValuePrimitive = defaultValue
        this.getterPrimitive = getter
        this.setterPrimitive = setter
    }

    /**
     * Calls defaultValue first and passes its result, with name, to getter; a null from getter
     * throws NullPointerException.
     */
    fun getValue(property: KProperty<*>): Any {
        val value = defaultValuePrimitive!!.invoke()
        return getterPrimitive!!.invoke(name, value)!!
    }

    /**
     * Forwards name and the new value to setter and discards its result.
     */
    fun setValue(property: KProperty<*>, value: Any?) {
        setterPrimitive!!.invoke(name, value)
    }

    @Synchronized
    @Throws(GeneralSecurityException::class)
    override fun initSegmentDecryption(
        header: ByteBuffer,
        associatedData: ByteArray?,
    ) {
        val headerCipher = streamParams!!
        // The buffer must hold exactly headerLength bytes, and its first byte must repeat that
        // length; a wrong count throws InvalidAlgorithmParameterException, a wrong byte
        // GeneralSecurityException.
        if (header.remaining() != headerCipher.headerLength) {
            throw InvalidAlgorithmParameterException("Invalid header length")
        }
        if (header.get().toInt() != headerCipher.headerLength) {
            throw GeneralSecurityException("Invalid ciphertext")
        }

        // The read order is fixed: after the length byte come keySizeInBytes salt bytes, then 7
        // nonce bytes. With keySizeInBytes 16 that is 23 bytes, and ByteBuffer.get throws
        // BufferUnderflowException if fewer remain.
        val nonce = ByteArray(7)
        // iv points at the same array, so it receives the nonce bytes read below.
        iv = nonce
        val salt = ByteArray(headerCipher.keySizeInBytes)
        header[salt]
        header[nonce]
        // Each stream gets its own key, keySizeInBytes long, derived from the stored ikm with this
        // header's salt and associatedData.
        val symmetricKey = KeyDerivation.derive(
            headerCipher.hkdfAlgorithm,
            headerCipher.ikm,
            salt,
            associatedData,
            headerCipher.keySizeInBytes,
        )
        keySpec = SecretKeySpec(symmetricKey, "AES")
        // The cipher is only created here; decryptSegment initialises it for each segment.
        decryptCipher = CipherFactory.CIPHER.engine.getInstance("AES/GCM/NoPadding") as Cipher
    }

    @Synchronized
    @Throws(GeneralSecurityException::class)
    override fun decryptSegment(
        segmentCiphertext: ByteBuffer?,
        segmentCiphertextLength: Int,
        isLastBlock: Boolean,
        plaintextSegment: ByteBuffer?,
    ) {
        // Segment parameters are rebuilt on every call from iv, segmentCiphertextLength and
        // isLastBlock, so they change with each segment's values.
        val segmentNonce = StreamParams.paramsForSegment(
            iv,
            segmentCiphertextLength,
            isLastBlock,
        )
        // The cipher is initialised again before each doFinal, and @Synchronized stops concurrent
        // calls from interleaving init and doFinal on the shared cipher. A failed GCM tag check
        // surfaces as a GeneralSecurityException from doFinal.
        decryptCipher!!.init(Cipher.DECRYPT_MODE, keySpec, segmentNonce)
        decryptCipher!!.doFinal(segmentCiphertext, plaintextSegment)
    }

    /**
     * Removes the map entry for ref.key under the lock. If ref is cacheable and still holds a
     * resource, it wraps that resource as a cacheable, non-recyclable ActiveResource and passes it
     * to releaseListener after the lock is released.
     */
    fun cleanUp(ref: ResourceReference) {
        val resource = synchronized(this) {
            registrations!!.remove(ref.key)
            if (!ref.isCacheable) {
                return
            }
            // synchronized is inline, so these returns leave cleanUp itself; a null resource means
            // there is nothing to hand on.
            ref.resource ?: return
        }

        // The value is still reachable: hand a fresh wrapper to the listener outside the lock.
        val registration =
            ActiveResource(
                resource,
                /*isCacheable=*/true,
                /*isRecyclable=*/false,
                ref.key,
                releaseListener,
            )
        releaseListener!!.onResourceReleased(ref.key, registration)
    }

    @Synchronized
    fun registerWeakReference(key: CacheKey, resource: ActiveResource) {
        // Each key keeps one reference: when put returns an older one, its resource field is
        // nulled and the reference cleared, so it no longer holds the old value.
        val ref =
            ResourceReference(key, resource, cleanupQueue)
        registrations!!.put(key, ref)?.let {
            it.resource = null
            it.clear()
        }
    }

    /**
     * Checks that all four settings are present, then that the key is at least 16 bytes and the
     * tag is from 10 bytes up to the hash's limit. For example, SHA256 with key 32 and tag 16
     * passes, while tag 40 fails since 40 > 32. A key that is too short throws
     * InvalidAlgorithmParameterException; every other failure throws GeneralSecurityException.
     */
    @Throws(GeneralSecurityException::class)
    fun buildParameters(): HmacParams {
        val keySizeBytes = keySize
        if (keySizeBytes == null) {
            throw GeneralSecurityException("key size is not set")
        }
        val tagSizeBytes = tagSize
        if (tagSizeBytes == null) {
            throw GeneralSecurityException("tag size is not set")
        }
        val randomHashType = hashType
        if (randomHashType == null) {
            throw GeneralSecurityException("hash type is not set")
        }
        val variant = this.variant
        if (variant == null) {
            throw GeneralSecurityException("variant is not set")
        }
        if (keySizeBytes < MINIMUM_KEY_SIZE_BYTES) {
            throw InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size in bytes %d; must be at least %d bytes",
                    keySizeBytes,
                    MINIMUM_KEY_SIZE_BYTES,
                ),
            )
        }
        if (tagSizeBytes < MINIMUM_TAG_SIZE_BYTES) {
            throw GeneralSecurityException(
                String.format(
                    "Invalid tag size in bytes %d; must be at least %d bytes",
                    tagSizeBytes,
                    MINIMUM_TAG_SIZE_BYTES,
                ),
            )
        }
        // Any hash option other than the five listed is rejected.
        when (randomHashType) {
            MacOption.SHA1 -> {
                if (tagSizeBytes > MAXIMUM_TAG_SIZE_BYTES_SHA1) {
                    throw GeneralSecurityException(
                        String.format(
                            "Invalid tag size in bytes %d; can be at most %d bytes for SHA1",
                            tagSizeBytes,
                            MAXIMUM_TAG_SIZE_BYTES_SHA1,
                        ),
                    )
                }
            }

            MacOption.SHA224 -> {
                if (tagSizeBytes > MAXIMUM_TAG_SIZE_BYTES_SHA224) {
                    throw GeneralSecurityException(
                        String.format(
                            "Invalid tag size in bytes %d; can be at most %d bytes for SHA224",
                            tagSizeBytes,
                            MAXIMUM_TAG_SIZE_BYTES_SHA224,
                        ),
                    )
                }
            }

            MacOption.SHA256 -> {
                if (tagSizeBytes > MAXIMUM_TAG_SIZE_BYTES_SHA256) {
                    throw GeneralSecurityException(
                        String.format(
                            "Invalid tag size in bytes %d; can be at most %d bytes for SHA256",
                            tagSizeBytes,
                            MAXIMUM_TAG_SIZE_BYTES_SHA256,
                        ),
                    )
                }
            }

            MacOption.SHA384 -> {
                if (tagSizeBytes > MAXIMUM_TAG_SIZE_BYTES_SHA384) {
                    throw GeneralSecurityException(
                        String.format(
                            "Invalid tag size in bytes %d; can be at most %d bytes for SHA384",
                            tagSizeBytes,
                            MAXIMUM_TAG_SIZE_BYTES_SHA384,
                        ),
                    )
                }
            }

            MacOption.SHA512 -> {
                if (tagSizeBytes > MAXIMUM_TAG_SIZE_BYTES_SHA512) {
                    throw GeneralSecurityException(
                        String.format(
                            "Invalid tag size in bytes %d; can be at most %d bytes for SHA512",
                            tagSizeBytes,
                            MAXIMUM_TAG_SIZE_BYTES_SHA512,
                        ),
                    )
                }
            }

            else -> throw GeneralSecurityException(
                "unknown hash type; must be SHA256, SHA384 or SHA512",
            )
        }
        return HmacParams(
            keySizeBytes,
            tagSizeBytes,
            variant,
            randomHashType,
        )
    }

    /** Registers a key parser; only an equal parser may be registered again for the same index. */
    @Throws(GeneralSecurityException::class)
    fun registerParser(parser: c_2) {
        // The map key pairs q_2's class with parser.a.
        var serialization = s_2(
            q_2::class.java,
            parser.a,
        )
        val v = parsers!!
        if (!v.containsKey(serialization)) {
            v[serialization] = parser
        } else {
            val pp = v[serialization]
            // Equality must hold in both directions, so a parser whose equals is not symmetric
            // with the stored one is rejected; the first registration for an index is kept.
            if (pp != parser || parser != pp) {
                throw GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: " + serialization)
            }
        }
    }

    /** Registers a key serializer; only an equal serializer may be registered again for the same index. */
    @Throws(GeneralSecurityException::class)
    fun registerSerializer(
        serializer: d,
    ) {
        // The t_2 index takes serializer.a first and q_2's class second, the reverse of the order
        // registerParser uses.
        val serialization = t_2(
            serializer.a,
            q_2::class.java,
        )
        val s = serializers!!
        if (!s.containsKey(serialization)) {
            s[serialization] = serializer
        } else {
            val sp = s[serialization]
            if (sp != serializer || serializer != sp) {
                throw GeneralSecurityException("Attempt to register non-equal serializer for already existing object of type: " + serialization)
            }
        }
    }

    /** Registers a parser for r_2 serializations; only an equal parser may be registered again. */
    @Throws(GeneralSecurityException::class)
    fun registerKeyParser(parser: l_2) {
        // Same scheme as registerParser, but keyed with r_2's class and stored in keyParsers.
        val p = keyParsers!!
        val serialization =
            s_2(
                r_2::class.java,
                parser.a,
            )
        if (!p.containsKey(serialization)) {
            p[serialization] = parser
        } else {
            val pp = p[serialization]
            if (pp != parser || parser != pp) {
                throw GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: " + serialization)
            }
        }
    }

    /** Registers a serializer to r_2 serializations; only an equal serializer may be registered again. */
    @Throws(GeneralSecurityException::class)
    fun registerKeySerializer(serializer: m_2) {
        // Stored in keyManagers, keyed by serializer.a with r_2's class.
        val s = keyManagers!!
        val serialization =
            t_2(
                serializer.a,
                r_2::class.java,
            )
        if (!s.containsKey(serialization)) {
            s[serialization] = serializer
        } else {
            val sp = s[serialization]
            if (sp != serializer || serializer != sp) {
                throw GeneralSecurityException("Attempt to register non-equal serializer for already existing object of type: " + serialization)
            }
        }
    }

    /**
     * Builds a new WorkInitializer on every call from the providers' current values; a provider
     * that returns the wrong type causes a ClassCastException.
     */
    override fun get(): Any {
        val executor = executorProvider!!.get() as Executor
        val eventStore = eventStoreProvider!!.get() as EventStore
        val scheduler = schedulerProvider!!.get() as WorkScheduler
        val guard = guardProvider!!.get() as SyncGuard
        return WorkInitializer(
            executor,
            eventStore,
            scheduler,
            guard,
        )
    }

    /** Adds an entry for an enabled key, grouped under a copy of its output prefix. */
    @Throws(GeneralSecurityException::class)
    fun addPrimitive(fullPrimitive: Any?, primitive: Any?, key: KeysetKey?, isPrimary: Boolean) {
        if (primitivesByPrefix == null) {
            throw IllegalStateException("addPrimitive cannot be called after build")
        }
        if (fullPrimitive == null && primitive == null) {
            throw GeneralSecurityException("at least one of the `fullPrimitive` or `primitive` must be set")
        }
        // key must be non-null; a null key throws NullPointerException here, before the status
        // check.
        if (key!!.status != KeyStatus.ENABLED) {
            throw GeneralSecurityException("only ENABLED key is allowed")
        }
        val primitivesWithKeyId = primitivesByPrefix!!
        // RAW keys carry no id requirement; every other prefix type ties the parsed key to keyId.
        val idRequirement: Int? = if (key.outputPrefixType == PrefixType.RAW) null else key.keyId
        val parsedKey = k.b.a(
            q_2.e(
                key.keyData.typeUrl,
                key.keyData.value,
                key.keyData.keyMaterialType,
                key.outputPrefixType,
                idRequirement,
            ),
        )
        // Prefixes are 5 bytes in big-endian order. For keyId 0x01020304, a TINK key gets 01 01 02
        // 03 04, while LEGACY and CRUNCHY get 00 01 02 03 04. RAW uses ParsedKey.EMPTY_PREFIX, and
        // any other type throws.
        val outputPrefix: ByteArray = when (key.outputPrefixType) {
            PrefixType.TINK -> ByteBuffer.allocate(1 + 4)
                .put(1.toByte())
                .putInt(key.keyId)
                .array()

            PrefixType.RAW -> ParsedKey.EMPTY_PREFIX
            PrefixType.LEGACY -> ByteBuffer.allocate(1 + 4)
                .put(0.toByte())
                .putInt(key.keyId)
                .array()

            PrefixType.CRUNCHY -> ByteBuffer.allocate(1 + 4)
                .put(0.toByte())
                .putInt(key.keyId)
                .array()

            else -> throw GeneralSecurityException(
                "unknown output prefix type",
            )
        }
        val entry =
            PrimitiveEntry(
                fullPrimitive,
                primitive,
                outputPrefix,
                key.status,
                key.outputPrefixType,
                key.keyId,
                key.keyData.typeUrl,
                parsedKey,
            )
        val newList: MutableList<PrimitiveEntry> = ArrayList()
        newList.add(entry)
        // The map key copies entry.identifier, so later changes to that array cannot alter the
        // stored key; a null identifier stays null.
        val identifier = entry.identifier
        val prefixKey = PrefixBytes(
            if (identifier != null) {
                Arrays.copyOf(
                    identifier,
                    identifier.size,
                )
            } else {
                null
            },
        )
        // The single-entry list is stored first. If a list was already there, a second put
        // replaces it with the old entries followed by the new one, so two keys sharing a prefix
        // end up as [first, second]. Each list is wrapped unmodifiable, so a list a reader holds
        // never changes.
        val existing = primitivesWithKeyId.put(
            prefixKey,
            Collections.unmodifiableList(newList),
        )
        if (existing != null) {
            val newListWithExistingEntries: MutableList<PrimitiveEntry> = ArrayList()
            newListWithExistingEntries.addAll(existing)
            newListWithExistingEntries.add(entry)
            primitivesWithKeyId.put(
                prefixKey,
                Collections.unmodifiableList(
                    newListWithExistingEntries,
                ),
            )
        }
        // At most one entry per set may be primary; a second primary call throws.
        if (isPrimary) {
            if (this.primaryEntry != null) {
                throw IllegalStateException("you cannot set two primary primitives")
            }
            this.primaryEntry = entry
        }
    }

    /**
     * Each maximum tag size equals the output length of its hash in bytes.
     */
    companion object {
        private const val MINIMUM_KEY_SIZE_BYTES = 16
        private const val MINIMUM_TAG_SIZE_BYTES = 10
        private const val MAXIMUM_TAG_SIZE_BYTES_SHA1 = 20
        private const val MAXIMUM_TAG_SIZE_BYTES_SHA224 = 28
        private const val MAXIMUM_TAG_SIZE_BYTES_SHA256 = 32
        private const val MAXIMUM_TAG_SIZE_BYTES_SHA384 = 48
        private const val MAXIMUM_TAG_SIZE_BYTES_SHA512 = 64
    }
}

/*
 * Pairs a descriptor with a KClass and forwards kind, element count and all element queries to the
 * original. It keeps its own serial name, is never nullable and is never inline.
 */
package serial.descriptors

import app.util.TypeNameBase
import kotlin.reflect.KClass

class ContextualDescriptor(
    val original: SerialDescriptorImpl,
    val kClass: KClass<*>
) : SerialDescriptor {
    /**
     * For example, original "Box" with class Int gives "Box<Int>"; a class with no simple name
     * gives "Box<null>".
     */
    override val serialName: String = "${original.serialName}<${kClass.simpleName}>"
    override val isNullable: Boolean
        get() = false
    override val kind: TypeNameBase
        get() = original.kind
    override val elementsCount: Int
        get() = original.elementsCount

    override fun equals(other: Any?): Boolean =
        other is ContextualDescriptor && original == other.original && other.kClass == kClass

    override fun getElementName(index: Int): String = original.getElementName(index)

    override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)

    override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)

    /**
     * Equal wrappers have equal originals, and so equal serial names, which keeps this hash
     * consistent with equals.
     */
    override fun hashCode(): Int = kClass.hashCode() * 31 + serialName.hashCode()

    override val isInline: Boolean
        get() = false

    override fun toString(): String =
        "ContextDescriptor(kClass: $kClass, original: $original)"

}

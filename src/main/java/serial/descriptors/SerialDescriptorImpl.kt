/*
 * Builds a fixed descriptor from a builder's collected elements, copying names and optional flags
 * into arrays at construction. elementsCount is passed separately, and the element getters, equals
 * and toString rely on it not exceeding the number of built elements. Two instances are equal when
 * serial name, type parameters, count and each element's serial name and kind match; element names
 * are not compared. The hash code is computed once and reused.
 */
package serial.descriptors

import app.util.TypeNameBase
import serial.internal.DescriptorArrays
import serial.internal.NameSetProvider

class SerialDescriptorImpl(
    override val serialName: String,
    override val kind: TypeNameBase,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: SerialDescriptorBuilder
) : SerialDescriptor, NameSetProvider {

    /**
     * Backs nameSet, a copy of the names at construction, so later builder changes do not affect
     * it.
     */
    val elementNameSet = HashSet(builder.elementNames)
    val elementNames = builder.elementNames.toTypedArray()
    val elementDescriptors = DescriptorArrays.toCompactArray(builder.elementDescriptors)

    init {
        builder.elementAnnotations.toTypedArray()
    }

    val elementOptionals = builder.elementOptionals.toBooleanArray()
    val typeParameterDescriptors = DescriptorArrays.toCompactArray(typeParameters)
    /**
     * Lazy so that hashCodeOf runs on the first hashCode call, after every field is set, and is
     * cached after that.
     */
    val hashCodeLazy = lazy { hashCodeOf(this) }

    init {
        // Name-to-index map is built but not kept
        elementNames.withIndex().map { it.value to it.index }.toMap()
    }

    override val nameSet: Set<String>
        get() = elementNameSet

    override val isNullable: Boolean
        get() = false

    override fun getElementName(index: Int): String =
        elementNames[index]

    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

    override fun isElementOptional(index: Int): Boolean = elementOptionals[index]

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SerialDescriptorImpl) return false
        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false
        for (index in 0 until elementsCount) {
            // Nested elements are compared only by serial name and kind, so their own elements are
            // never compared.
            if (!getElementDescriptor(index).run { serialName == other.getElementDescriptor(index).serialName && kind == other.getElementDescriptor(index).kind}
            ) return false
        }
        return true
    }

    override fun hashCode(): Int = hashCodeLazy.value

    override val isInline: Boolean
        get() = false

    override fun toString(): String {
        // For example, elements x and y with descriptors named Int give "Point(x: Int, y: Int)".
        return (0 until elementsCount).joinToString(
            prefix = "$serialName(",
            separator = ", ",
            postfix = ")"
        ) { "${getElementName(it)}: ${getElementDescriptor(it).serialName}" }
    }
}

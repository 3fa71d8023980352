/*
 * One iterator class covers descriptor element names, byte, int, long and short arrays, an f list
 * and object arrays. Each public constructor fixes a type code, and hasNext and next branch on it
 * to read source. Primitive elements come back wrapped in ByteValue, IntValue, LongValue or
 * ShortValue. Descriptor iteration counts index down to zero, and the other kinds count up to the
 * size.
 */
package serial.descriptors

import core.ByteValue
import core.IntValue
import core.LongValue
import core.ShortValue
import serial.internal.GeneratedDescriptor
import java.util.NoSuchElementException

/**
 * The constructor is private, so only the typed constructors below can pair a type code with a
 * source, and the casts in hasNext and next stay consistent.
 */
open class ArrayIterator private constructor(private val type: Int, private
val source: Any) :
    Iterator<Any?> {

    constructor(array: ByteArray) : this(1, array)
    constructor(array: IntArray) : this(2, array)
    constructor(array: LongArray) : this(3, array)
    constructor(array: ShortArray) : this(4, array)
    constructor(list: kotlin.collections.f) : this(5, list)
    constructor(descriptor: GeneratedDescriptor) : this(0, descriptor)

    // Type 0 counts down the remaining elements, the others count up from zero
    private var index = if (type == 0) (source as GeneratedDescriptor).elementsCount else 0
    constructor(array: Array<*>) : this(6, array)

    override fun hasNext(): Boolean {
        return when (type) {
            0 -> index > 0
            1 -> index < (source as ByteArray).size
            2 -> index < (source as IntArray).size
            3 -> index < (source as LongArray).size
            4 -> index < (source as ShortArray).size
            5 -> index < (source as kotlin.collections.f).c()
            else -> index < (source as Array<*>).size
        }
    }

    override fun next(): Any? {
        return when (type) {
            0 -> {
                val descriptor = source as GeneratedDescriptor
                // remaining holds the value before the decrement, so with 3 elements the
                // successive reads hit indexes 3-3=0, 3-2=1 and 3-1=2.
                val remaining = index--
                descriptor.elementNames[descriptor.elementsCount - remaining]
            }
            1 -> {
                // The bounds check comes before the read, so index never moves past the end and
                // the exception message carries the failing index.
                if (index >= (source as ByteArray).size)
                    throw NoSuchElementException(index.toString())
                ByteValue((source as ByteArray)[index++])
            }
            2 -> {
                if (index >= (source as IntArray).size)
                    throw NoSuchElementException(index.toString())
                IntValue((source as IntArray)[index++])
            }
            3 -> {
                if (index >= (source as LongArray).size)
                    throw NoSuchElementException(index.toString())
                LongValue((source as LongArray)[index++])
            }
            4 -> {
                if (index >= (source as ShortArray).size)
                    throw NoSuchElementException(index.toString())
                ShortValue((source as ShortArray)[index++])
            }
            5 -> {
                // Reuses hasNext for the bounds check, so index is not advanced on failure.
                if (!hasNext()) throw NoSuchElementException()
                (source as kotlin.collections.f)[index++]
            }
            else -> try {
                (source as Array<*>)[index++]
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Undoes the increment made before the failed access, so index stays at the size
                // and later calls fail the same way.
                index--
                throw NoSuchElementException(e.message)
            }
        }
    }

}

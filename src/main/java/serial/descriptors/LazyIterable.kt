/*
 * Creates a fresh iterator on each iterator() call, so the result can be walked more than once.
 * The type code picks the source: a descriptor's element names, a factory's iterator, or a value
 * passed to kotlin.text.b.
 */
package serial.descriptors

import serial.internal.GeneratedDescriptor

class LazyIterable(private val type: Int, private
val source: Any) : Iterable<Any?> {

    constructor(iteratorFactory: () -> Iterator<*>) : this(1, iteratorFactory)

    override fun iterator(): Iterator<Any?> {
        return if (type == 0) {
            ArrayIterator(source as GeneratedDescriptor)
        } else if (type == 1) {
            val invoke = (source as () -> Iterator<*>).invoke()
            // withIndex yields IndexedValue items that pair each element with its position, not
            // the raw elements.
            invoke.withIndex()
        } else {
            val source = source as kotlin.text.c_2
            kotlin.text.b(source)
        }
    }

}

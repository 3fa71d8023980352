package app.util

/**
 * Helpers for working on ranges of arrays.
 */
object ArrayUtils {
    /** Checks whether a range of elements in an [Array] equal the elements of a [List]. */
    fun rangeEqualsList(array: Array<Any?>, start: Int, size: Int, other: List<*>): Boolean {
        if (size != other.size) return false
        for (i in 0 until size) {
            // There is no bounds check: start + size past the array end throws
            // ArrayIndexOutOfBoundsException.
            if (array[start + i] != other[i]) return false
        }
        return true
    }

    /** Returns a string representation of part of an [Array], with a custom representation
     * for a specific [Collection] that gets replaced by "(this Collection)" */
    fun rangeToString(array: Array<Any?>, start: Int, size: Int, thisCollection: Collection<*>): String {
        // The capacity is only a hint; for example, size 4 reserves 14 chars.
        val sb = StringBuilder(3 * size + 2).append("[")
        for (i in 0 until size) {
            if (i > 0) sb.append(", ")
            val elem = array[start + i]
            // Identity check, so a collection that contains itself prints without endless
            // recursion.
            sb.append(if (elem === thisCollection) "(this Collection)" else elem)
        }
        return sb.append("]").toString()
    }

    /** Nullifies elements in an [Array] at indices from [start] up to [end]. */
    fun fillNulls(array: Array<Any?>, start: Int, end: Int) {
        for (i in start until end) {
            array[i] = null
        }
    }
}

package io.diskcache

import com.solredex.pk.utils.http.CouponOption
import java.util.Comparator

/**
 * First link of a comparator chain; the next link (PriorityComparator, SortingComparator) breaks
 * its ties. [mode] 3 orders coupon options: the ones that can be used on the plan (selectable not
 * false) before the ones that can't.
 */
class ChainComparator(val mode: Int) : Comparator<Any?> {

    override fun compare(first: Any?, second: Any?): Int = when (mode) {
        3 -> {
            val firstUsable = (first as CouponOption).selectable != false
            val secondUsable = (second as CouponOption).selectable != false
            // Swapped, so that a usable coupon (true) sorts before an unusable one (false).
            secondUsable.compareTo(firstUsable)
        }
        else -> throw IllegalArgumentException("no ordering for mode $mode")
    }
}

package app.network.probe

import android.net.Network
import app.proxy.scan.ItemCount
import com.solredex.pk.utils.http.PlanInfo
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import io.diskcache.ChainComparator
import java.util.Comparator

/**
 * Comparator whose strategy is selected by [mode]. [sortArg] carries the data
 * the strategy needs: the current network, a key set, an id-to-sort-number map
 * or a delegate comparator.
 */
class SortingComparator(
    val mode: Int,
    val sortArg: Any?
) : Comparator<Any?> {

    /**
     * The generic casts below are not checked at runtime, so a wrong sortArg only fails later,
     * when an element is read. Modes 5, 6 and any other mode behave the same.
     */
    @Suppress("UNCHECKED_CAST")
    override fun compare(first: Any?, second: Any?): Int = when (mode) {
        // Case 0: networks equal to the current one come first
        0 -> {
            // sortArg is the "current" network to compare against.
            val current = sortArg as Network?
            val currentMatch = (first as Network?) == current
            val otherMatch = (second as Network?) == current
            // The operands are swapped so that a match sorts first. For example, if first matches
            // and second does not, false.compareTo(true) returns -1.
            otherMatch.compareTo(currentMatch)
        }

        // Case 1: items whose key is in the set come first
        1 -> {
            val firstKey = (first as ItemCount).appUid()
            val enabledSet = sortArg as LinkedHashSet<Int?>
            val firstDisabled = !enabledSet.contains(firstKey)
            val secondDisabled = !enabledSet.contains((second as ItemCount).appUid())
            // false sorts before true, so items whose key is in the set come before items whose
            // key is not.
            firstDisabled.compareTo(secondDisabled)
        }

        // Case 2: sort by sortNum ascending, falling back to the id map, then 1000
        2 -> {
            val idToSortNum = sortArg as Map<Long, Int?>
            // The item's own sortNum wins over the map. Items with neither value get 1000, so they
            // sort after any smaller number.
            val firstSortNum = (first as PlanInfo).sortNum ?: idToSortNum[first.id] ?: 1000
            val secondSortNum = (second as PlanInfo).sortNum ?: idToSortNum[second.id] ?: 1000
            firstSortNum.compareTo(secondSortNum)
        }

        // Case 3: delegate ordering, then use days ascending with missing values last
        3 -> {
            val profileSort = sortArg as Comparator<Any?>
            val profileResult = profileSort.compare(first, second)
            if (profileResult != 0) profileResult else {
                // A missing useDays becomes Long.MAX_VALUE so it sorts last. A real Long.MAX_VALUE
                // ties with a missing value.
                val firstUseDays = (first as PlanInfo).useDays ?: Long.MAX_VALUE
                val secondUseDays = (second as PlanInfo).useDays ?: Long.MAX_VALUE
                firstUseDays.compareTo(secondUseDays)
            }
        }

        // Case 4: delegate ordering, then id ascending
        4 -> {
            val chainOrder = sortArg as SortingComparator
            val chainResult = chainOrder.compare(first, second)
            // The id is used only when the delegate reports a tie.
            if (chainResult != 0) chainResult else (first as PlanInfo).id.compareTo((second as PlanInfo).id)
        }

        // Case 5: Chain ordering, then name ascending
        5 -> {
            val nameFirstDesc = sortArg as ChainComparator
            val chainResult = nameFirstDesc.compare(first, second)
            // compareValues puts a null name before any non-null name.
            if (chainResult != 0) chainResult else compareValues(
                (first as Channel.Department).name,
                (second as Channel.Department).name
            )
        }

        // Case 6: Chain ordering, then name ascending
        6 -> {
            val chainOrder = sortArg as ChainComparator
            val chainResult = chainOrder.compare(first, second)
            if (chainResult != 0) chainResult else compareValues(
                (first as Channel.Department).name,
                (second as Channel.Department).name
            )
        }

        // Any other mode: Chain ordering, then name ascending
        else -> {
            val nameFirstDesc = sortArg as ChainComparator
            val chainResult = nameFirstDesc.compare(first, second)
            if (chainResult != 0) chainResult else compareValues(
                (first as Channel.Department).name,
                (second as Channel.Department).name
            )
        }
    }
}

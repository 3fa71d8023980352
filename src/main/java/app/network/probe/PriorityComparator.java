/*
 * Comparator that first asks the wrapped SortingComparator and only breaks its ties itself. Label
 * 0 treats the elements as Networks and arg as a ConnectivityManager. Any other label treats the
 * elements as PlanInfo and arg as a map from plan id to priority. The constructor takes the
 * comparator, then arg, then the label, so arg must match the type the label expects.
 */
package app.network.probe;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;


import com.solredex.pk.utils.http.PlanInfo;


import java.util.Comparator;
import java.util.Map;

import static kotlin.comparisons.ComparisonsKt.compareValues;

public final class PriorityComparator implements Comparator {
    public final int label;
    public final Object arg;
    public final Comparator other;

    @Override // java.util.Comparator
    public final int compare(Object obj, Object t2) {
        Object arg = this.arg;
        Comparator other = this.other;
        switch (this.label) {
            case 0:
                SortingComparator networkComparator = (SortingComparator) other;
                int compare = networkComparator.compare(obj, t2);
                if (compare == 0) {
                    // Networks with capability 16 (validated) come first.
                    NetworkCapabilities networkCapabilities = ((ConnectivityManager) arg).getNetworkCapabilities((Network) t2);
                    // A network with no capabilities object counts as not validated. Passing t2's
                    // value before obj's reverses the usual false-before-true order.
                    Boolean valueOf = networkCapabilities != null && networkCapabilities.hasCapability(16);
                    NetworkCapabilities networkCapabilities2 = ((ConnectivityManager) arg).getNetworkCapabilities((Network) obj);
                    return compareValues(valueOf, networkCapabilities2 != null && networkCapabilities2.hasCapability(16));
                }
                return compare;
            default:
                SortingComparator sortingComparator = (SortingComparator) other;
                int compare3 = sortingComparator.compare(obj, t2);
                if (compare3 == 0) {
                    Map map = (Map) arg;
                    // A plan id missing from the map counts as priority 1000, and lower numbers
                    // sort first. With map {a: 1}, plan a (1) sorts before unlisted plan b (1000);
                    // two unlisted plans tie.
                    Integer num = (Integer) map.get(((PlanInfo) obj).getId());
                    if (num == null) {
                        num = 1000;
                    }
                    Integer num2 = (Integer) map.get(((PlanInfo) t2).getId());
                    if (num2 == null) {
                        num2 = 1000;
                    }
                    return compareValues(num, num2);
                }
                return compare3;
        }
    }

    public PriorityComparator(Comparator comparator, Object obj, int i) {
        this.label = i;
        this.other = comparator;
        this.arg = obj;
    }
}

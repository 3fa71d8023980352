package app.network.probe;

import com.solredex.pk.ui.vip.PayNativeFragment;
import com.solredex.pk.utils.http.CouponOption;

import io.diskcache.ChainComparator;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

import static kotlin.comparisons.ComparisonsKt.compareValues;

/**
 * Orders the pay page's coupon options: other decides first, and on a tie the larger discount
 * comes first. This is PriorityComparator's label 1, kept apart so the pay page builds without
 * the comparator's network and plan roles.
 */
public final class CouponDiscountComparator implements Comparator {
    public final Object arg;
    public final Comparator other;

    @Override // java.util.Comparator
    public final int compare(Object obj, Object t2) {
        Object arg = this.arg;
        Comparator other = this.other;
                ChainComparator chainComparator = (ChainComparator) other;
                int compare2 = chainComparator.compare(obj, t2);
                if (compare2 == 0) {
                    // t2 comes first, reversing the order. A discount that fails to parse
                    // counts as zero, so it ties with real zero discounts.
                    String discountAmount = ((CouponOption) t2).getDiscountAmount();
                    List list = PayNativeFragment.DATE_FORMATS;
                    ((PayNativeFragment) arg).getClass();
                    BigDecimal amount = PayNativeFragment.parseDecimal(discountAmount);
                    if (amount == null) {
                        amount = BigDecimal.ZERO;
                    }
                    BigDecimal amount2 = PayNativeFragment.parseDecimal(((CouponOption) obj).getDiscountAmount());
                    if (amount2 == null) {
                        amount2 = BigDecimal.ZERO;
                    }
                    return compareValues(amount, amount2);
                }
                return compare2;
    }

    public CouponDiscountComparator(Comparator comparator, Object obj) {
        this.other = comparator;
        this.arg = obj;
    }
}

/*
 * Binds coupon choices into a RecyclerView list, where each CouponDialogEntry is either the
 * clear-all row or a coupon row that onBindViewHolder turns into badge, title, amount, meta,
 * description and status text. Selection is not stored here: every bind reads it from the
 * fragment's selectedCouponIdBySource map, so rows show a changed selection only after they are
 * rebound. Clicks pass the entry unchanged to the onClick callback. Decimal parsing, price
 * formatting and the percent check come from PayNativeFragment.
 */
package app.pay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ItemCouponOptionBinding
import com.solredex.pk.ui.vip.PayNativeFragment
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.Locale

    class CouponOptionAdapter(
        val fragment: PayNativeFragment,
        val items: ArrayList<CouponDialogEntry>,
        val onClick: (CouponDialogEntry) -> Any?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ItemCouponOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The holder keeps this adapter, so onBindViewHolder reaches onClick and the fragment
            // through it.
            return CouponOptionViewHolder(this, binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val couponHolder = holder as CouponOptionViewHolder
            val entry = items[position]
            val binding = couponHolder.binding
            val adapter = couponHolder.adapter
            // The listener is set on every row, unselectable ones included, and the adapter
            // forwards the entry without filtering.
            binding.root.setOnClickListener { adapter.onClick(entry) }
            val fragment = adapter.fragment

            if (entry.clearAll) {
                // all() on an empty map is true, so this row also counts as selected when no
                // source has an entry yet.
                val selected = fragment.selectedCouponIdBySource.values.all { it == null }
                binding.couponOptionBadge.text = "默认"
                binding.couponOptionTitle.text = "不使用优惠券，原价支付"
                binding.couponOptionAmount.text = "原价支付"
                binding.couponOptionMeta.text = "按套餐当前价格下单，可随时重新选择"
                binding.couponOptionDescription.visibility = View.GONE
                binding.couponOptionStatus.text = ""
                binding.couponOptionStatus.visibility = View.GONE
                couponHolder.bindSelected(selected)
                couponHolder.bindState(selected, true)
                return
            }

            val coupon = entry.coupon ?: return
            // A coupon is selected when its userCouponId appears under any source; a null id never
            // matches.
            val selected = coupon.userCouponId != null && fragment.selectedCouponIdBySource.values.contains(coupon.userCouponId)
            // Only an explicit false makes a coupon unselectable; null counts as selectable.
            val selectable = coupon.selectable != false

            val scopeType = coupon.scopeType.orEmpty().trim().lowercase(Locale.getDefault())
            val scopeValue = coupon.scopeValue.orEmpty().trim().lowercase(Locale.getDefault())
            // 表示不限使用范围的取值
            val universalScopes = setOf("", "0", "all", "global", "universal", "none", "*", "全部", "全场", "通用")
            // Scope text is empty only when both trimmed, lowercased fields are universal values,
            // and blank counts because the set holds the empty string. A universal type with a
            // specific value, such as type all and value vip, still reaches the when below and
            // gets the generic label.
            val scope = if ((scopeType in universalScopes && scopeValue in universalScopes) ||
                (scopeType in universalScopes && scopeValue.isBlank()) ||
                (scopeType.isBlank() && scopeValue.isBlank())
            ) {
                ""
            } else {
                // Exact keys are tested before substring and numeric codes, so new_user gets its
                // own label rather than the user branch, and plan_type wins over the plan
                // substring.
                when {
                    scopeType == "plan_type" -> "套餐类型专用"
                    scopeType == "vip_level" -> "会员等级专用"
                    scopeType == "renewal_only" -> "续费专用券"
                    scopeType == "first_order" -> "首单专用券"
                    scopeType == "new_user" -> "新用户专用券"
                    scopeType == "old_user" -> "老用户专用券"
                    scopeType == "channel" -> "渠道专用券"
                    scopeType.contains("plan") || scopeType.contains("package") ||
                        scopeType.contains("product") || scopeType == "1" -> "指定套餐专用"
                    scopeType.contains("user") || scopeType.contains("account") || scopeType == "2" -> "用户专用券"
                    scopeType.contains("activity") || scopeType.contains("lottery") || scopeType == "3" -> "活动专用券"
                    else -> "专用券"
                }
            }

            val kind = if (PayNativeFragment.isPercentDiscount(coupon)) "折扣" else "立减"
            // A scoped coupon shows only kind and scope. Threshold and quantity limits appear only
            // for unscoped coupons.
            val meta = if (scope.isNotBlank()) {
                listOf(kind, scope).filter { it.isNotBlank() }.joinToString(" · ")
            } else {
                val minOrder = PayNativeFragment.parseDecimal(coupon.minOrderAmount) ?: BigDecimal.ZERO
                val threshold = if (minOrder > BigDecimal.ZERO) {
                    "满￥" + PayNativeFragment.formatPrice(minOrder) + "可用"
                } else {
                    "无门槛"
                }
                val limits = mutableListOf<String>()
                // The remaining count is skipped only when isUnlimited is exactly 1, and it falls
                // back from remainingQuantity to stock. The per-user limit takes the first
                // non-null of three fields.
                if (coupon.isUnlimited != 1) {
                    (coupon.remainingQuantity ?: coupon.stock)?.let { limits += "剩余 ${it} 张" }
                }
                (coupon.perUserLimit ?: coupon.userLimit ?: coupon.limitPerUser)?.let { limits += "每人限用 $it 张" }
                // Blank parts are dropped, so no minimum, 3 remaining and no per-user limit give
                // kind · 无门槛 · 剩余 3 张.
                listOf(kind, threshold, limits.joinToString(" · ")).filter { it.isNotBlank() }.joinToString(" · ")
            }
            val description = coupon.description.orEmpty().trim()
            // A null source or missing label yields an empty string, which selects the fallback
            // badge below.
            val badge = entry.source?.let { fragment.sourceLabels[it] }.orEmpty()
            val amount = if (!PayNativeFragment.isPercentDiscount(coupon)) {
                "-￥" + PayNativeFragment.formatPrice(PayNativeFragment.parseDecimal(coupon.discountAmount))
            } else {
                val value = PayNativeFragment.parseDecimal(coupon.discountValue)
                if (value == null) {
                    "折扣券"
                } else {
                    // The value is rounded HALF_UP to one decimal and trailing zeros are stripped,
                    // so 8.55 shows 8.6折 and 8.0 shows 8折. Zero is replaced by a scale-0 zero so
                    // it prints as 0.
                    val scaled = value.setScale(1, RoundingMode.HALF_UP)
                    (if (scaled.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else scaled.stripTrailingZeros())
                        .toPlainString() + "折"
                }
            }

            binding.couponOptionBadge.text = if (badge.isNotBlank()) badge else "优惠券"
            binding.couponOptionTitle.text = coupon.name.orEmpty().trim()
            binding.couponOptionAmount.text = amount
            binding.couponOptionMeta.text = meta
            binding.couponOptionDescription.visibility = if (description.isBlank()) View.GONE else View.VISIBLE
            binding.couponOptionDescription.text = description
            // Status text and visibility both follow selectable. A non-blank reason is shown,
            // otherwise a fixed fallback.
            binding.couponOptionStatus.text = if (selectable) "" else coupon.reason.orEmpty().ifBlank { "当前不可用" }
            binding.couponOptionStatus.visibility = if (selectable) View.GONE else View.VISIBLE

            couponHolder.bindSelected(selected)
            couponHolder.bindState(selected, selectable)
        }
    }

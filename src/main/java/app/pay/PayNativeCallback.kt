/*
 * Handles the results of the payment screen's Retrofit calls and writes them into a
 * PayNativeFragment. The constructor's mode chooses which response shape is expected and which
 * fragment state is updated. Every response path first returns when the fragment's binding is
 * null, so a reply that arrives after the view is gone changes nothing. The plan-list path
 * rebuilds the scrolling page: it sorts the plans, fills the plan map, reuses or builds a footer
 * container, adds a protections section and the layout's plan cards, shows local FAQ entries and
 * starts a mode 0 call that may replace them, then resets coupon state and runs any pending
 * action. The order path opens the payment link and starts the fragment's polling.
 */
package app.pay

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solredex.pk.R
import com.solredex.pk.ui.vip.PayNativeFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.CmsFaqItem
import com.solredex.pk.utils.http.CouponApplyResult
import com.solredex.pk.utils.http.PlanInfo
import com.solredex.pk.utils.http.PurchaseRecoveryStatus
import com.solredex.pk.utils.http.SubmitOrderResult
import com.solredex.pk.utils.http.UserPlanResult
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

// mode 决定处理哪一种请求：0 问答列表，1 优惠券试算，2/3 购买恢复状态，4 套餐列表，其余为下单
class PayNativeCallback<T>(
    private val fragment: PayNativeFragment,
    private val mode: Int
) : Callback<T> {

    /**
     * Dispatches on mode, and each branch casts the body to the BaseResponse type its request
     * returns. Because of erasure the cast is unchecked: a caller that pairs a mode with the wrong
     * call type gets a ClassCastException only when data is read, not at the cast.
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (mode) {
            0 -> {
                // Returning when binding is null keeps a late reply from touching a destroyed
                // view.
                fragment.binding ?: return
                val body = response.body() as BaseResponse<List<CmsFaqItem>>?
                if (!response.raw().isSuccessful || body == null || body.code != 200) return
                // Entries with a blank question or answer after trimming are dropped, and at most
                // five are kept. For example, seven items with one blank answer give six, which
                // are cut to five.
                val list = body.data.orEmpty()
                    .mapNotNull { item ->
                        val q = item.question.orEmpty().trim()
                        val a = item.answer.orEmpty().trim()
                        if (q.isBlank() || a.isBlank()) null else PurchaseFaqUi(q, a)
                    }
                    .take(5)
                // When nothing survives, the FAQ already bound stays in place; that is the local
                // list renderPlans shows.
                if (list.isNotEmpty()) {
                    // The expanded index is cleared before rebinding so it cannot point past the
                    // end of a shorter list.
                    fragment.selectedFaqIndex = null
                    fragment.bindFaqItems(list)
                }
            }
            // A successful trial stores the preview, and any other outcome clears it, so the
            // summary and buy button never show a preview for a stale coupon choice. Both branches
            // refresh the summary before the buy button.
            1 -> {
                fragment.binding ?: return
                val body = response.body() as BaseResponse<CouponApplyResult>?
                if (response.raw().isSuccessful && body != null && body.code == 200 && body.data != null) {
                    fragment.couponPreview = body.data
                    fragment.updateCouponSummary()
                    fragment.updateBuyButtonState()
                } else {
                    fragment.couponPreview = null
                    fragment.updateCouponSummary()
                    fragment.updateBuyButtonState()
                    // The server message is preferred, and a null or blank one falls back to the
                    // fixed text.
                    val errorMsg = body?.msg?.takeIf { it.isNotBlank() } ?: "优惠券试算失败，请重新选择"
                    fragment.showWarningToast(errorMsg)
                }
            }
            // Unlike modes 0 and 3, this branch checks neither the HTTP status nor the code. Any
            // body with non-null data is taken, and anything else is ignored without a message.
            2 -> {
                fragment.binding ?: return
                val body = response.body() as BaseResponse<PurchaseRecoveryStatus>?
                val data = body?.data
                if (body != null && data != null) {
                    fragment.recoveryStatus = data
                    // The paywall timer restarts from the new recovery status before the promo
                    // section is redrawn from it.
                    fragment.startPaywallTimer()
                    fragment.updatePromoSection()
                    // Coupons are reloaded only when a plan is selected and that plan is the
                    // current promo slot. The reload clears the coupon choice and its preview, so
                    // the buy button is refreshed after it.
                    if (fragment.planSelected &&
                        fragment.selectedPlanId == fragment.resolvePlanSlots().promo?.id
                    ) {
                        fragment.reloadCoupons()
                        fragment.updateBuyButtonState()
                    }
                }
            }
            // Runs when the pay dialog's recovery request returns. The dialog flag is cleared on
            // every path, including in onFailure.
            3 -> {
                fragment.binding ?: return
                fragment.isPayDialogShowing = false
                val body = response.body() as BaseResponse<PurchaseRecoveryStatus>?
                val data = if (body != null && response.raw().isSuccessful && body.code == 200) body.data else null
                // A failed HTTP status, a missing body, a non-200 code or null data all count as
                // cancelled and only schedule a refresh. Otherwise the paywall is blocked and the
                // promo section shows the returned status.
                val cancelled = data == null
                if (cancelled) {
                    fragment.scheduleRefresh()
                } else {
                    fragment.isPaywallBlocked = true
                    fragment.recoveryStatus = data
                    fragment.updatePromoSection()
                }
            }
            // Plan loading has its own method because it rebuilds most of the page.
            4 -> renderPlans(call, response)
            else -> {
                // Order submission. The loading state is turned off first, so the button recovers
                // whichever way the branch exits below.
                fragment.binding ?: return
                fragment.setBuyButtonLoading(false)
                val body = response.body() as BaseResponse<SubmitOrderResult>?
                if (!response.raw().isSuccessful || body == null) {
                    fragment.showWarningToast("下单失败，请稍后重试")
                    return
                }
                val data = body.data
                if (body.code != 200 || data == null) {
                    fragment.showWarningToast(body.msg.orEmpty().ifBlank { "下单失败，请稍后重试" })
                    return
                }
                // The payment URL falls back to the QR code string when the URL field is null or
                // blank. Only when both are blank does the order stop with a toast.
                val payUrl = data.payUrl.orEmpty().ifBlank { data.qrcode.orEmpty() }
                val orderNo = data.orderNo.orEmpty()
                if (payUrl.isBlank()) {
                    fragment.showWarningToast("未获取到支付地址，请联系客服")
                    return
                }
                // Opening the link can throw, for example when no activity handles the URI. The
                // exception becomes a toast, and the code still goes on to start polling.
                try {
                    fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)))
                } catch (_: Exception) {
                    fragment.showWarningToast("无法打开支付链接，请检查设备是否可用")
                }
                // Polling needs an order number. Any earlier poll is stopped first, the attempt
                // count restarts at zero, and the first check runs 5000 ms later through the
                // fragment's handler.
                if (orderNo.isNotBlank()) {
                    fragment.stopPolling()
                    fragment.pendingOrderId = orderNo
                    fragment.pollAttempts = 0
                    fragment.handler.postDelayed(fragment.pollRunnable, 5000)
                }
            }
        }
    }

    /**
     * Network failures. Modes 0 and 2 fail silently, so the local FAQ and the current recovery
     * status stay shown.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        if (mode == 0 || mode == 2) return
        // Mode 3 is handled before the binding check, so the dialog flag is cleared and a refresh
        // is scheduled even when the view is gone.
        if (mode == 3) {
            fragment.isPayDialogShowing = false
            fragment.scheduleRefresh()
            return
        }
        val binding = fragment.binding ?: return
        when (mode) {
            1 -> {
                fragment.couponPreview = null
                fragment.updateCouponSummary()
                fragment.updateBuyButtonState()
                // The throwable's message is shown when it has one, otherwise the fixed text.
                fragment.showWarningToast(t.message ?: "优惠券试算失败，请重新选择")
            }
            4 -> {
                // The plan spinner is hidden so it does not spin forever, and the rest of the page
                // is left as it was.
                binding.planLoading.visibility = View.GONE
                fragment.showWarningToast(t.message ?: "套餐加载失败，请稍后重试")
            }
            else -> {
                fragment.setBuyButtonLoading(false)
                fragment.showWarningToast(t.message ?: "下单失败，请稍后重试")
            }
        }
    }

    /**
     * Counts whole days from a fixed start moment to the start of today in the device's time zone.
     * Integer division floors the millisecond gap, so a gap of 2.9 days gives 2. maxOf keeps the
     * result at zero when the device clock reads earlier than the start.
     */
    private fun runningDays(): Long {
        val created = Calendar.getInstance().apply {
            set(2019, 6, 29, 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // Today is cut to local midnight so the count changes once per day, not during the day.
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        return maxOf((today - created) / 86_400_000L, 0L)
    }

    /**
     * Builds the plan page from a UserPlanResult. The spinner is hidden before the checks so it
     * also disappears on errors. An HTTP failure or a missing body gives a fixed toast, and a
     * non-200 code or null data shows the server message when it is not blank.
     */
    private fun renderPlans(call: Call<T>, response: Response<T>) {
        val binding = fragment.binding ?: return
        binding.planLoading.visibility = View.GONE
        val body = response.body() as BaseResponse<UserPlanResult>?
        if (!response.raw().isSuccessful || body == null) {
            fragment.showWarningToast("套餐加载失败，请稍后重试")
            return
        }
        val data = body.data
        if (body.code != 200 || data == null) {
            fragment.showWarningToast(body.msg.orEmpty().ifBlank { "套餐加载失败，请稍后重试" })
            return
        }

        // The recovery status arrives with the plan list. It is stored, and the paywall timer
        // started, before any view is built.
        fragment.recoveryStatus = data.purchaseRecovery
        fragment.startPaywallTimer()

        val plans = data.planList.orEmpty()
        // 按套餐 ID 的固定优先级排序
        val idPriority = mapOf(
            10001L to 10,
            10002L to 20,
            10006L to 30,
            10003L to 40,
            10004L to 50,
            10005L to 60
        )

        // Plans whose id is missing from idPriority get a null key, and compareBy sorts nulls
        // before every listed id. The sort is stable, so such plans keep their server order among
        // themselves. For example, ids 10003, 99, 10001 sort to 99, 10001, 10003.
        val sortedPlans = plans.sortedWith(compareBy<PlanInfo> { idPriority[it.id] })

        // plansById is cleared and refilled so ids from an earlier response do not linger.
        fragment.plansById.clear()
        sortedPlans.forEach { plan ->
            fragment.plansById[plan.id] = plan
        }

        // 首次加载时在滚动区内创建底部容器
        val scrollChild = binding.newUserScroll.getChildAt(0) as? ViewGroup
        // On the first render only, the scroll's child is emptied and gets one vertical container.
        // Later renders reuse it, because footerContainer is no longer null by then.
        if (scrollChild != null && fragment.footerContainer == null) {
            scrollChild.removeAllViews()
            val container = LinearLayout(fragment.requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            fragment.footerContainer = container
            scrollChild.addView(container)
        }
        // The adapter list is hidden and emptied, since the plans are shown as cards in the scroll
        // instead. The scroll is shown only when there is at least one plan, and the empty text
        // otherwise.
        binding.planList.visibility = View.GONE
        binding.newUserScroll.visibility = if (sortedPlans.isNotEmpty()) View.VISIBLE else View.GONE
        binding.planEmptyText.visibility = if (sortedPlans.isEmpty()) View.VISIBLE else View.GONE
        fragment.plans.clear()
        fragment.planListAdapter.notifyDataSetChanged()

        // The previous choice is kept if its id is still in the new list. Otherwise the first
        // sorted plan is chosen, and with no plans the choice becomes null.
        val nextSelected = when {
            fragment.selectedPlanId != null && sortedPlans.any { it.id == fragment.selectedPlanId } ->
                fragment.selectedPlanId
            else -> sortedPlans.firstOrNull()?.id
        }
        fragment.selectedPlanId = nextSelected
        fragment.planListAdapter.selectedId = nextSelected
        // The container is emptied on each render and everything below is added again, so repeated
        // responses do not stack sections.
        fragment.footerContainer?.let { container ->
            container.removeAllViews()
            val slots = fragment.buildPlanSlots(sortedPlans)
            val promoPlan = slots.promo
            val monthPlan = slots.month
            val quarterPlan = slots.quarter
            val halfYearPlan = slots.halfYear
            val yearPlan = slots.year
            val lifetimePlan = slots.lifetime
            // Each card is shown only when buildPlanSlots filled its slot, and its text is set
            // only then.
            binding.newUserPromoCard.visibility = if (promoPlan != null) View.VISIBLE else View.GONE
            promoPlan?.let {
                binding.newUserPromoCard.radius = fragment.dpToPixels(28).toFloat()
                binding.newUserPromoChoice.text = "新用户专享福利"
                binding.newUserPromoChoice.setBackgroundColor(Color.TRANSPARENT)
                binding.newUserPromoChoice.setTextColor(Color.WHITE)
                binding.newUserPromoChoice.textSize = 18f
                binding.newUserPromoHook.text = "限时特惠，抓紧购买"
                binding.newUserPromoHook.setTextColor(Color.parseColor("#FFAFAFAF"))
                binding.newUserPromoPickRate.text = "82% 用户选择"
                val benefitText = SpannableStringBuilder("买3个月送2个月，再打折!")
                fragment.highlightText(benefitText, "3个月")
                fragment.highlightText(benefitText, "2个月")
                binding.newUserPromoBenefit.text = benefitText
                binding.newUserPromoBenefit.textSize = 18f
                binding.newUserPromoLimit.text = "新用户专享福利"
                binding.newUserPromoCta.text = "限购一次"
                binding.newUserPromoLimit.setBackgroundColor(Color.TRANSPARENT)
                binding.newUserPromoCta.setBackgroundColor(Color.TRANSPARENT)
                binding.newUserPromoLimit.setTextColor(Color.WHITE)
                binding.newUserPromoCta.setTextColor(Color.WHITE)
                binding.newUserPromoPrice.text = "￥${PayNativeFragment.formatPrice(fragment.getDiscountedPrice(it))}"
                // The original price scales the month plan's price by the promo's days over 30,
                // rounded half-up to whole months; null or non-positive days use 5. For example, a
                // month price of 30 with 150 days gives 30 × 5 = 150, and 100 days give 3.33,
                // rounded to 3. With no month price the fixed label is used instead.
                binding.newUserPromoOriginalPrice.text = PayNativeFragment.getPlanPrice(monthPlan)?.let { base ->
                    val promoDays = it.useDays?.takeIf { days -> days > 0 }
                        ?.let { days -> BigDecimal(days).divide(BigDecimal("30"), 0, RoundingMode.HALF_UP) }
                        ?: BigDecimal("5")
                    "原价 ¥${PayNativeFragment.formatPrice(base.multiply(promoDays))}"
                } ?: "活动专享价"
                binding.newUserPromoOriginalPrice.paintFlags = binding.newUserPromoOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.newUserPromoOriginalPrice.visibility = View.GONE
                binding.newUserPromoDuration.text = "是的，只需${PayNativeFragment.formatPrice(fragment.getDiscountedPrice(it))}元"
                binding.newUserPromoDuration.setTextColor(Color.parseColor("#FF332600"))
                binding.newUserPromoMonthly.text = fragment.buildPriceSubtitle(it)
                binding.newUserPromoMonthly.setTextColor(Color.parseColor("#FFFFE785"))
                binding.newUserPromoMonthly.setBackgroundColor(Color.TRANSPARENT)
                binding.newUserPromoFlash.visibility = View.GONE
                binding.newUserPromoDeviceBenefit.visibility = View.GONE
                binding.newUserPromoRefundBenefit.visibility = View.GONE
                // Savings take the same scaled month price minus the promo's own price, and
                // produce text only when the result is above zero; for example, 150 − 99 = 51
                // gives a saving of 51. Null days give no text rather than defaulting to 5. The
                // badge gets the text, or empty text when there is none.
                val discountText = PayNativeFragment.getPlanPrice(monthPlan)?.let { base ->
                    val price = PayNativeFragment.getPlanPrice(it)
                    val days = it.useDays
                    if (price != null && days != null) {
                        val scaledOriginal = base.multiply(BigDecimal(days).divide(BigDecimal("30"), 0, RoundingMode.HALF_UP))
                        val saved = scaledOriginal.subtract(price)
                        if (saved > BigDecimal.ZERO) "立省${PayNativeFragment.formatPrice(saved)}元" else null
                    } else null
                }
                binding.newUserPromoSaveBadge.visibility = View.GONE
                binding.newUserPromoSaveBadge.text = discountText.orEmpty()
            }
            binding.newUserMonthCard.visibility = if (monthPlan != null) View.VISIBLE else View.GONE
            monthPlan?.let {
                binding.newUserMonthTitle.text = it.planName.orEmpty().ifBlank { "月卡" }
                binding.newUserMonthPrice.text = "￥${PayNativeFragment.formatPriceString(it.finalMoney)}"
                // This note and the advice line get the same savings text, built against the promo
                // plan.
                binding.newUserMonthNote1.text = PayNativeFragment.buildSavingsText(it, promoPlan)
                // A null useDays falls back to 30 days; the quarter, half-year and year cards
                // below use 90, 180 and 365.
                binding.newUserMonthNote2.text = "获取时长${it.useDays ?: 30L}天"
                binding.newUserMonthAdvice.text = PayNativeFragment.buildSavingsText(it, promoPlan)
            }
            binding.newUserQuarterCard.visibility = if (quarterPlan != null) View.VISIBLE else View.GONE
            quarterPlan?.let {
                binding.newUserQuarterTitle.text = it.planName.orEmpty().ifBlank { "季卡" }
                binding.newUserQuarterPrice.text = "￥${PayNativeFragment.formatPriceString(it.finalMoney)}"
                // The monthly hint is built with an empty prefix and trimmed before it is joined
                // after the days.
                binding.newUserQuarterNote.text = "获取时长${it.useDays ?: 90L}天，${PayNativeFragment.buildMonthlyPriceHint("", it).trim()}"
                binding.newUserQuarterExtra.text = PayNativeFragment.buildMonthlyPriceHint("季度使用", it)
            }
            binding.newUserHalfYearCard.visibility = if (halfYearPlan != null) View.VISIBLE else View.GONE
            halfYearPlan?.let {
                binding.newUserHalfYearTitle.text = it.planName.orEmpty().ifBlank { "半年卡" }
                binding.newUserHalfYearPrice.text = "￥${PayNativeFragment.formatPriceString(it.finalMoney)}"
                binding.newUserHalfYearNote.text = "获取时长${it.useDays ?: 180L}天，${PayNativeFragment.buildMonthlyPriceHint("", it).trim()}"
                binding.newUserHalfYearExtra.text = PayNativeFragment.buildMonthlyPriceHint("长期使用", it)
            }
            binding.newUserYearCard.visibility = if (yearPlan != null) View.VISIBLE else View.GONE
            yearPlan?.let {
                binding.newUserYearTitle.text = it.planName.orEmpty().ifBlank { "年卡" }
                binding.newUserYearPrice.text = "￥${PayNativeFragment.formatPriceString(it.finalMoney)}"
                binding.newUserYearNote.text = "获取时长${it.useDays ?: 365L}天，${PayNativeFragment.buildMonthlyPriceHint("", it).trim()}"
                binding.newUserYearExtra.text = PayNativeFragment.buildMonthlyPriceHint("长期稳定", it)
            }
            binding.newUserLifetimeCard.visibility = if (lifetimePlan != null) View.VISIBLE else View.GONE
            lifetimePlan?.let {
                binding.newUserLifetimeTitle.text = it.planName.orEmpty().ifBlank { "永久会员" }
                binding.newUserLifetimeSubtitle.visibility = View.GONE
                binding.newUserLifetimePrice.text = "￥${PayNativeFragment.formatPriceString(it.finalMoney)}"
                // Uses the same day count as the protections row built below.
                binding.newUserLifetimeRuntime.text = "获取永久时长 · 青松已稳定运行${runningDays()}天"
                binding.newUserLifetimeSaving.text = "一次开通，永久使用"
                binding.newUserLifetimeAudience.visibility = View.GONE
            }
            // The comparison section needs both the year and the lifetime plan. The two !! below
            // cannot throw, because this check covers both.
            val hasPkPlans = yearPlan != null && lifetimePlan != null
            binding.newUserPkTitle.visibility = if (hasPkPlans) View.VISIBLE else View.GONE
            binding.newUserPkSubtitle.visibility = if (hasPkPlans) View.VISIBLE else View.GONE
            binding.newUserPkSection.visibility = if (hasPkPlans) View.VISIBLE else View.GONE
            binding.newUserPkRecommend.visibility = View.GONE
            if (hasPkPlans) {
                binding.newUserPkTitle.text = "限时年卡 vs 永久会员"
                binding.newUserPkSubtitle.text = "长期使用建议直接永久，一次决定后续省心"
                binding.newUserPkYearBadge.text = "限时年卡"
                binding.newUserPkYearTitle.text = "买年卡"
                binding.newUserPkYearPrice.text = "￥${PayNativeFragment.formatPriceString(yearPlan!!.finalMoney)}"
                binding.newUserPkYearNote.text = "一年先用，价格亲民，性价比高"
                binding.newUserPkYearFoot.visibility = View.GONE
                binding.newUserPkLifetimeBadge.text = "永久"
                binding.newUserPkLifetimeTitle.text = "买永久"
                binding.newUserPkLifetimePrice.text = "￥${PayNativeFragment.formatPriceString(lifetimePlan!!.finalMoney)}"
                binding.newUserPkLifetimeNote1.text = "用2年直接回本"
                binding.newUserPkLifetimeNote2.text = "即省1000多元"
                binding.newUserPkLifetimeNote2.setSingleLine(true)
                binding.newUserPkLifetimeFoot.visibility = View.GONE
            }

            // Styling is applied after all card texts are set and before the cards are moved into
            // the container.
            fragment.applyStyling()

            // The protections section is built in code on every render, because the container was
            // emptied above.
            val context = fragment.requireContext()
            val secureSection = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(
                    fragment.dpToPixels(4),
                    fragment.dpToPixels(2),
                    fragment.dpToPixels(4),
                    fragment.dpToPixels(18)
                )
            }
            val securityRow = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            securityRow.addView(ImageView(context).apply {
                setImageResource(R.drawable.pay_native_security_icon)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }, LinearLayout.LayoutParams(fragment.dpToPixels(38), fragment.dpToPixels(38)))
            securityRow.addView(TextView(context).apply {
                text = "会员权益保障"
                setTextColor(Color.parseColor("#38280F"))
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = fragment.dpToPixels(7)
                }
            })
            secureSection.addView(securityRow)
            val securityTagRow = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, fragment.dpToPixels(8), 0, 0)
            }
            listOf(
                Triple("\uD83D\uDEE1\uFE0F 30天退款保证 \u24D8", R.string.pay_native_refund_tip_content, R.string.pay_native_refund_tip_dialog_title),
                Triple("\uD83C\uDFF7\uFE0F 5台设备同时使用 \u24D8", R.string.pay_native_device_tip_content, R.string.pay_native_device_tip_dialog_title)
            ).forEachIndexed { index, tag ->
                securityTagRow.addView(TextView(context).apply {
                    // Each triple holds the label, the content resource and the title resource. A
                    // tap opens an alert with the title first and the content second.
                    text = tag.first
                    textSize = 10f
                    setTextColor(Color.parseColor("#83765D"))
                    setBackgroundResource(R.drawable.pay_native_pill_background)
                    setPadding(fragment.dpToPixels(8), fragment.dpToPixels(5), fragment.dpToPixels(8), fragment.dpToPixels(5))
                    isClickable = true
                    isFocusable = true
                    setOnClickListener { fragment.showAlert(tag.third, tag.second) }
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Only pills after the first get a start margin, so each row starts flush
                        // with its padding.
                        if (index > 0) marginStart = fragment.dpToPixels(7)
                    }
                })
            }
            secureSection.addView(securityTagRow)
            val secureTagRow = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, fragment.dpToPixels(7), 0, 0)
            }
            val daysRunning = runningDays()
            // The second pill embeds the current running-day count. Only the first pill is
            // clickable.
            listOf("\uD83D\uDCF6 无限流量 \u24D8", "\uD83D\uDC24 青松已稳定运行${daysRunning}天").forEachIndexed { index, label ->
                secureTagRow.addView(TextView(context).apply {
                    text = label
                    textSize = 10f
                    setTextColor(Color.parseColor("#83765D"))
                    setBackgroundResource(R.drawable.pay_native_pill_background)
                    setPadding(fragment.dpToPixels(8), fragment.dpToPixels(5), fragment.dpToPixels(8), fragment.dpToPixels(5))
                    if (index == 0) {
                        isClickable = true
                        isFocusable = true
                        setOnClickListener(PayPlanClickListener(fragment, 14))
                    }
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        if (index > 0) marginStart = fragment.dpToPixels(7)
                    }
                })
            }
            secureSection.addView(secureTagRow)
            container.addView(secureSection)
            // The promo card is first taken out of its current parent, which is either the
            // FrameLayout from an earlier render or its place in the layout. This is needed
            // because addView throws when a view still has a parent.
            val promoCard = binding.newUserPromoCard
            (promoCard.parent as? ViewGroup)?.removeView(promoCard)
            // The wrapper turns off clipping so the icon can draw outside it. The card's 17 dp top
            // margin inside it leaves room for the icon above the card.
            val promoContainer = FrameLayout(fragment.requireContext()).apply {
                clipChildren = false
                clipToPadding = false
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = fragment.dpToPixels(12) }
            }
            promoContainer.addView(promoCard, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = fragment.dpToPixels(17)
            })
            val promoIcon = ImageView(fragment.requireContext()).apply {
                contentDescription = null
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageResource(R.drawable.pay_native_new_user_icon)
            }
            promoContainer.addView(promoIcon, FrameLayout.LayoutParams(
                fragment.dpToPixels(54),
                fragment.dpToPixels(50),
                Gravity.TOP or Gravity.START
            ).apply {
                // A negative left margin of 12 dp pushes the icon past the card's left edge. With
                // topMargin 0, the icon starts 17 dp above the card.
                leftMargin = -fragment.dpToPixels(12)
                topMargin = 0
            })
            container.addView(promoContainer)
            // 允许 promoIcon 溢出边界
            var p: View? = promoContainer
            // Walks from the wrapper up to the root, turning off child and padding clipping on
            // each group so the overhanging icon is not cut off. The root is included before the
            // break, which is why its clipChildren is set back afterwards.
            while (p != null) {
                (p as? ViewGroup)?.apply { clipChildren = false; clipToPadding = false }
                if (p == binding.root) break
                p = (p.parent as? View)
            }
            // The icon overhangs the card at its left and its top. Sideways it stays within the
            // scroll's width: the scroll's content keeps a side padding (fragment_pay_native)
            // wider than the overhang. Downwards it ends above the card's content: the card's top
            // padding there is taller than the overhang. The root clips the scroll to its bounds
            // again, so cards scrolled past them don't draw over the rest.
            binding.root.clipChildren = true
            // The cards are moved into the container in this order. The page therefore shows the
            // protections and promo first, then month, quarter, half-year, year, lifetime and FAQ;
            // the number is passed along with each card.
            fragment.moveViewInto(container, binding.newUserMonthCard, 12)
            fragment.moveViewInto(container, binding.newUserQuarterCard, 12)
            fragment.moveViewInto(container, binding.newUserHalfYearCard, 12)
            fragment.moveViewInto(container, binding.newUserYearCard, 12)
            fragment.moveViewInto(container, binding.newUserLifetimeCard, 14)
            fragment.moveViewInto(container, binding.newUserFaqCard, 8)

            // Card state is refreshed only after all cards sit in the container.
            fragment.updatePlanCards()
            // Without plans, the FAQ card is hidden and its entries and selection are cleared.
            binding.newUserFaqCard.visibility = if (sortedPlans.isEmpty()) View.GONE else View.VISIBLE
            if (sortedPlans.isEmpty()) {
                fragment.faqEntries = emptyList()
                fragment.selectedFaqIndex = null
            } else {
                // With plans, the local entries are shown at once. The mode 0 call then replaces
                // them only if the server returns at least one complete pair.
                fragment.selectedFaqIndex = null
                // 先显示本地问答，接口返回后再替换
                val localFaq = listOf(
                    PurchaseFaqUi(
                        "购买后不好用怎么办？",
                        "我是王小明，在首页的客服按钮和我对话。\n\n我会帮助你解决麻烦，如果我解决不了，那我可以给你退款。"
                    ),
                    PurchaseFaqUi(
                        "一个账号可以几台设备使用？",
                        "一个会员账号最多支持5台设备登录使用。\n\n如果设备数量达到上限，当你继续登录时，第一个登录的设备会掉线。\n\n请不要将账号出租、出售，或共享给不特定第三方使用。"
                    ),
                    PurchaseFaqUi(
                        "手机和电脑都能用吗？",
                        "可以。会员账号支持在手机、电脑等设备上使用。"
                    ),
                    PurchaseFaqUi(
                        "游客购买会不会丢会员？",
                        "游客身份可以购买会员，但游客会员通常与当前设备绑定。\n\n如果你更换手机、卸载 App、清除应用数据、切换系统分身，或设备环境发生变化，可能会导致会员身份无法自动恢复。\n\n为了避免会员丢失，建议你在购买成功后绑定邮箱和密码。绑定后，会员权益会关联到你的账号，以后更换设备或重新安装 App，只要登录账号即可恢复使用。"
                    ),
                    PurchaseFaqUi(
                        "会不会查看我的上网内容？",
                        "不会。\n\n青松加速器不会主动查看、记录或分析你通过 VPN 传输的具体内容，包括网页内容、聊天内容、账号密码、文件内容或其他通信数据。\n\n我们仅处理建立连接、判断会员权益、排查故障所必需的基础信息，例如账号状态、会员有效期、设备数量、连接状态、错误码等。"
                    )
                )
                fragment.bindFaqItems(localFaq)
                // 同时拉取接口数据，若有则覆盖
                PayNativeFragment.createApiService().getCmsFaqList("purchase_faq")
                    .enqueue(PayNativeCallback(fragment, 0))
            }
        }

        // These steps run after the optional container step, so the buy button and promo section
        // update even when footerContainer is null.
        fragment.updateBuyButtonState()
        fragment.updatePromoSection()
        // On every render the counter is bumped and all coupon state is cleared, whether or not a
        // plan is selected.
        fragment.requestVersion++
        fragment.clearCouponSelections()
        fragment.couponsBySource.clear()
        fragment.couponLoading = false
        fragment.couponError = false
        fragment.updateCouponSummary()
        // planSelected is set and coupons are reloaded only when a plan is selected. With no
        // plans, planSelected keeps its earlier value.
        val selectedId = fragment.selectedPlanId
        if (selectedId != null) {
            fragment.planSelected = true
            fragment.reloadCoupons()
        }
        // Pending actions run last, once plans, selection and coupon state are in place.
        fragment.handlePendingAction()
    }
}

/*
 * Renders a native membership purchase page and drives a purchase from plan choice through coupon
 * choice to the pay-method sheet. Loaded plans live in plansById and are assigned to fixed card
 * slots (promo, month, quarter, half-year, year, lifetime) by buildPlanSlots. A tap flows through
 * onPlanClicked and applyPlanSelection into updatePlanCards, updateBuyButtonState and
 * reloadCoupons, and the result is the payable amount shown on the buy button. Server recovery
 * status adds a promo discount, bonus days and a countdown. One main-thread handler runs the
 * order-poll, paywall and countdown runnables, which onPause and onDestroyView cancel. The host
 * activity's colours are taken over while the view exists and restored when it is destroyed.
 */
package com.solredex.pk.ui.vip

import app.crash.UserPrefs
import app.pay.net.CouponListCallback
import app.callbacks.SheetCloseClickListener
import io.diskcache.ChainComparator
import dialogs.IllustratedDialogs
import app.livechat.triggers.PurchaseRecoveryResultListener
import callbacks.CouponPickAction
import app.pay.CouponDialogEntry
import app.pay.CouponOptionAdapter
import app.pay.CouponSourceMapper
import app.pay.DialogShowListener
import app.pay.InsetsPaddingListener
import app.pay.NewUserPlans
import app.pay.PayNativeCallback
import app.pay.PayPlanClickListener
import app.pay.PlanFilter
import app.pay.PayRunnable
import app.pay.PlanAdapter
import app.pay.PlanGridAdapter
import app.pay.PurchaseFaqUi
import app.pay.ResourceClickListener
import app.chat.ui.DialogResultListener
import app.network.probe.CouponDiscountComparator
import app.chat.dispatch.PayMethodAction
import app.chat.dispatch.PromoCountdownRunnable
import unnamed.MessageType
import unnamed.ToastHelper
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solredex.pk.R
import com.solredex.pk.databinding.DialogCouponSelectorBinding
import com.solredex.pk.databinding.FragmentPayNativeBinding
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.CouponApplyResult
import com.solredex.pk.utils.http.CouponOption
import com.solredex.pk.utils.http.CouponPreviewReq
import com.solredex.pk.utils.http.HttpUtils
import com.solredex.pk.utils.http.PlanInfo
import com.solredex.pk.utils.http.PurchaseRecoveryStatus
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.jvm.internal.Ref

class PayNativeFragment : Fragment() {

    /**
     * When true, startPaywallTimer and scheduleRefresh do nothing. onDestroyView resets it to
     * false.
     */
    var isPaywallBlocked: Boolean = false
    /**
     * While true, startPaywallTimer returns without scheduling anything.
     */
    var isPayDialogShowing: Boolean = false
    /**
     * Read together with paywallTimerSeconds, so startPaywallTimer skips rescheduling when a timer
     * of the same length is already pending. onPause and onDestroyView clear both.
     */
    var paywallTimerActive: Boolean = false
    var paywallTimerSeconds: Int? = null
    /**
     * elapsedRealtime at the start of the current resumed session. 0 means no session is being
     * timed, and onResume only starts timing when it is 0.
     */
    var viewStartMillis: Long = 0L
    /**
     * Milliseconds of visible time from earlier resumed sessions. onPause adds to it, and
     * startPaywallTimer subtracts it from the paywall delay.
     */
    var accumulatedViewMillis: Long = 0L
    /**
     * Index into faqEntries of the single expanded answer, or null when all answers are collapsed.
     */
    var selectedFaqIndex: Int? = null
    /**
     * Captured on the first applyPageColors call and written back in onDestroyView. A null value
     * means nothing has been captured yet.
     */
    var originalStatusBarColor: Int? = null
    var originalNavigationBarColor: Int? = null
    /**
     * Backgrounds of activity-level views as they were before applyPageColors painted them.
     * onDestroyView restores them.
     */
    var savedPageBackground: Drawable? = null
    var savedTopBarBackground: Drawable? = null
    var savedFooterBackground: Drawable? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Every method that dereferences it with
     * !! must run inside that window.
     */
    var binding: FragmentPayNativeBinding? = null
    var footerLayout: LinearLayout? = null
    /**
     * Non-null while an order is being polled. continueOrderPolling returns at once when it is
     * null.
     */
    var pendingOrderId: String? = null

    /** The column under the page's scroll content that holds the promo and plan cards, once built. */
    var footerContainer: LinearLayout? = null
    /**
     * Incremented before each check in continueOrderPolling, so the 24th call stops polling. With
     * a 5 s delay that caps polling at roughly two minutes. stopPolling resets it to 0.
     */
    var pollAttempts = 0
    var selectedPlanId: Long? = null
    /**
     * getSelectedCouponIds returns an empty list unless this is true, even if
     * selectedCouponIdBySource holds IDs.
     */
    var couponSelectionApplied = false
    /**
     * Server-side price preview for the current coupon set. Its amounts take precedence over
     * locally computed prices in computePayableAmount and updateCouponSummary. Any change to the
     * selection clears it.
     */
    var couponPreview: CouponApplyResult? = null
    /**
     * Set while a coupon list request is in flight. It blocks the coupon selector and
     * handlePendingAction's coupon step, and it drives the summary text.
     */
    var couponLoading = false
    var couponError = false
    // Whether a plan has been selected on this page
    var planSelected: Boolean = false
    /**
     * Incremented for each coupon load and on view create and destroy. Each coupon request's
     * callback receives the value current when the request started.
     */
    var requestVersion = 0
    var recoveryStatus: PurchaseRecoveryStatus? = null
    /**
     * True when the promo plan was picked deliberately, by a tap or by handlePendingAction. Only
     * then does onPlanClicked show the retention dialog before switching plans.
     */
    var planManuallyChosen: Boolean = false
    /**
     * Absolute elapsedRealtime deadline of the local recovery countdown. updatePromoSection
     * prefers it over server fields until it passes.
     */
    var recoveryCountdownEndMillis: Long? = null
    /**
     * Action code consumed by handlePendingAction; "bonus99" and "coupon99" are the values it
     * checks. It is cleared only when the pay sheet is opened.
     */
    var pendingAction: String? = null
    /**
     * When true, coupon UI stays hidden: the summary card, the price panel and the recovery hint
     * text.
     */
    var couponsHidden: Boolean = false
    /**
     * Shared by reference with planListAdapter, so the adapter sees whatever is put in this list.
     */
    val plans = ArrayList<PlanInfo>()
    val planListAdapter = PlanAdapter(plans, PlanFilter(this, 0))
    val planGridAdapter = PlanGridAdapter(PlanFilter(this, 1))
    /**
     * Keyed by plan ID in insertion order. buildPlanSlots relies on that order when it fills empty
     * slots with leftover plans.
     */
    val plansById = LinkedHashMap<Long, PlanInfo>()
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread and may touch
     * views.
     */
    val handler = Handler(Looper.getMainLooper())
    val pollRunnable = PayRunnable(this, 0)
    // 新用户优惠券体系：按来源分组的可用券、手动选择和金额预览。
    val couponSourceTypes = listOf("system", "lottery")
    val sourceLabels = mapOf("system" to "小鹿优惠", "lottery" to "活动优惠")
    val couponsBySource = LinkedHashMap<String, List<CouponOption>>()
    /**
     * Holds at most one chosen coupon per source. Entries are set to null rather than removed when
     * cleared.
     */
    val selectedCouponIdBySource = LinkedHashMap<String, Long?>()
    var faqEntries: List<PurchaseFaqUi> = emptyList()
    val paywallRefreshRunnable = PayRunnable(this, 1)
    val countdownRunnable = PromoCountdownRunnable(this)

    companion object {
        @JvmField
        val DATE_FORMATS: List<String> = listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ"
        )

        @JvmStatic
        fun scaleDpWithView(dp: Int, view: View): Int {
            val density = view.resources.displayMetrics.density
            return (density * dp).toInt()
        }

        @JvmStatic
        fun formatPrice(price: BigDecimal?): String {
            if (price == null) return "-"
            // 零值统一输出为 "0"
            return (if (price.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else price.stripTrailingZeros())
                .toPlainString()
        }

        @JvmStatic
        fun formatPriceString(price: String?): String {
            return formatPrice(parseDecimal(price))
        }

        @JvmStatic
        fun formatMonthlyPrice(price: BigDecimal?, useDays: Long?): String {
            if (price == null || useDays == null || useDays <= 0) return "-"
            val months = BigDecimal(useDays).divide(BigDecimal("30"), 4, RoundingMode.HALF_UP)
            if (months.compareTo(BigDecimal.ZERO) <= 0) return "-"
            val unitPrice = price.divide(months, 1, RoundingMode.HALF_UP)
            return (if (unitPrice.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else unitPrice.stripTrailingZeros())
                .toPlainString()
        }

        @JvmStatic
        fun createApiService(): ApiService {
            return HttpUtils.createService(ApiService::class.java)
        }

        @JvmStatic
        fun planTextContains(plan: PlanInfo, vararg keywords: String): Boolean {
            val text = (plan.planName ?: "") + " " + (plan.planDesc ?: "")
            return keywords.any { text.contains(it, false) }
        }

        @JvmStatic
        fun isPercentDiscount(option: CouponOption): Boolean {
            val type = option.discountType?.trim()?.lowercase(Locale.getDefault()).orEmpty()
            return type == "2" || type.contains("discount", false) || type.contains("percent", false) ||
                type.contains("rate", false) || type.contains("折", false)
        }

        @JvmStatic
        fun isMonthPlan(plan: PlanInfo): Boolean {
            val price = getPlanPrice(plan)
            val days = plan.useDays ?: 0L
            return plan.id == 10002L || planTextContains(plan, "月卡", "月度", "1个月", "一个月") ||
                days in 1L until 36L && price != null && price > BigDecimal.ZERO && price <= BigDecimal("60")
        }

        @JvmStatic
        fun hasActiveBonus(status: PurchaseRecoveryStatus?): Boolean {
            return status?.bonusStatus == "active" || status?.bonus10dStatus == "active"
        }

        @JvmStatic
        fun hasActiveCoupon(status: PurchaseRecoveryStatus?): Boolean {
            return status?.couponStatus == "active" || status?.coupon5Status == "active"
        }

        @JvmStatic
        fun parseDecimal(value: String?): BigDecimal? {
            return value?.trim()?.takeIf { it.isNotEmpty() }?.toBigDecimalOrNull()
        }

        @JvmStatic
        fun isPaidFlag(element: JsonElement?): Boolean {
            if (element !is JsonPrimitive) return false
            val primitive = element.asJsonPrimitive
            return when {
                primitive.isBoolean -> primitive.asBoolean
                primitive.isNumber -> primitive.asInt > 0
                primitive.isString -> {
                    val normalized = primitive.asString.trim().lowercase(Locale.getDefault())
                    normalized == "1" || normalized == "true" || normalized == "paid" ||
                        normalized == "success" || normalized == "succeeded"
                }
                else -> false
            }
        }

        @JvmStatic
        fun parseTimeMillis(value: String?): Long? {
            val normalized = value?.trim().orEmpty()
            if (normalized.isBlank()) return null
            normalized.toLongOrNull()?.let { return it }
            for (pattern in DATE_FORMATS) {
                val parsed = runCatching {
                    SimpleDateFormat(pattern, Locale.getDefault()).parse(normalized)?.time
                }.getOrNull()
                if (parsed != null) return parsed
            }
            return null
        }

        @JvmStatic
        fun getPlanPrice(plan: PlanInfo?): BigDecimal? {
            return parseDecimal(plan?.finalMoney)
        }

        @JvmStatic
        fun findPlanByIdOrMatch(
            candidates: List<PlanInfo>,
            planId: Long,
            usedIds: Set<Long>,
            predicate: (PlanInfo) -> Boolean
        ): PlanInfo? {
            return candidates.firstOrNull { it.id == planId && !usedIds.contains(it.id) }
                ?: candidates.firstOrNull { !usedIds.contains(it.id) && predicate(it) }
        }

        @JvmStatic
        fun buildSavingsText(chosenPlan: PlanInfo?, baselinePlan: PlanInfo?): String {
            val chosenPrice = getPlanPrice(chosenPlan)
            val baselinePrice = getPlanPrice(baselinePlan)
            val chosenDays = chosenPlan?.useDays
            val baselineDays = baselinePlan?.useDays
            if (chosenPrice == null || baselinePrice == null || chosenDays == null || baselineDays == null || baselineDays <= chosenDays) return ""

            val diff = baselinePrice.subtract(chosenPrice).max(BigDecimal.ZERO)
            val pct = if (chosenPrice.compareTo(BigDecimal.ZERO) > 0 && baselineDays > 0) {
                val baselineAvgMonthly = baselinePrice.divide(
                    BigDecimal(baselineDays)
                        .divide(BigDecimal("30"), 4, RoundingMode.HALF_UP),
                    4,
                    RoundingMode.HALF_UP
                )
                val ratio = BigDecimal.ONE.subtract(
                    baselineAvgMonthly.divide(chosenPrice, 4, RoundingMode.HALF_UP)
                )
                ratio.multiply(BigDecimal("100"))
                    .max(BigDecimal.ZERO)
                    .setScale(0, RoundingMode.HALF_UP)
                    .toPlainString()
            } else {
                "0"
            }
            val extraDays = baselineDays - chosenDays
            val baselineDurationLabel = when {
                extraDays <= 0 -> "更多时长"
                extraDays % 30L == 0L -> "${extraDays / 30}个月"
                else -> "${extraDays}天"
            }
            return "建议多花${formatPrice(diff)}元，买福利套餐，多用${baselineDurationLabel}实际每月便宜${pct}%"
        }

        @JvmStatic
        fun buildMonthlyPriceHint(label: String, plan: PlanInfo): String {
            return "$label≈￥${formatMonthlyPrice(getPlanPrice(plan), plan.useDays)}/月"
        }
    }

    /**
     * Each call either reschedules pollRunnable after 5 s or gives up on the 24th attempt. Giving
     * up clears pendingOrderId through stopPolling before the toast, so stray later calls return
     * at the first check. No toast is shown when the fragment is detached.
     */
    fun continueOrderPolling() {
        if (pendingOrderId == null) return
        if (++pollAttempts >= 24) {
            stopPolling()
            val context = context ?: return
            ToastHelper.show(context, "订单已创建，请在订单列表确认支付状态", MessageType.INFO)
        } else {
            handler.postDelayed(pollRunnable, 5000L)
        }
    }

    fun scheduleRefresh() {
        // Runs only while the view exists, the paywall is not blocked and the fragment is resumed.
        // Removing the runnable first keeps at most one pending copy.
        if (binding != null && !isPaywallBlocked && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            handler.removeCallbacks(paywallRefreshRunnable)
            handler.postDelayed(paywallRefreshRunnable, 5000L)
        }
    }

    /**
     * Used as the confirm action of the retention dialog. It reselects the promo plan if it is
     * still loaded, then always opens the pay sheet.
     */
    fun selectPurchaseRecoveryAndOpenPayMethodSheet() {
        val promoPlan = resolvePlanSlots().promo
        if (promoPlan != null) {
            val id = promoPlan.id
            if (plansById.containsKey(id)) {
                applyPlanSelection(id)
            }
        }
        openPayMethodSheet()
    }

    /**
     * Same arithmetic as scaleDpWithView but uses the fragment's resources, so the fragment must
     * be attached.
     */
    fun dpToPixels(dp: Int): Int {
        return (resources.displayMetrics.density * dp).toInt()
    }

    fun updatePromoSection() {
        if (binding == null) return
        val s = recoveryStatus
        val promoPlan = resolvePlanSlots().promo
        if (promoPlan != null) {
            binding!!.newUserPromoPrice.text = "￥${formatPrice(getDiscountedPrice(promoPlan))}"
            binding!!.newUserPromoDuration.text = "是的，只需${formatPrice(getDiscountedPrice(promoPlan))}元"
            binding!!.newUserPromoMonthly.text = buildPriceSubtitle(promoPlan)
        }

        // 优先使用本地倒计时；本地倒计时结束后重新拉取挽回状态。
        val localEndMillis = recoveryCountdownEndMillis
        // A local deadline, once set, wins over server fields. When it has passed, it is cleared
        // and the recovery status is fetched again for logged-in users; meanwhile 0 is used, so no
        // countdown hint shows.
        val remainingSeconds: Long? = if (localEndMillis != null) {
            val localRemainingSeconds = (localEndMillis - SystemClock.elapsedRealtime()) / 1000L
            if (localRemainingSeconds > 0L) {
                localRemainingSeconds
            } else {
                recoveryCountdownEndMillis = null
                if (UserPrefs.hasToken()) {
                    createApiService().getPurchaseRecoveryStatus(false).enqueue(PayNativeCallback(this, 2))
                }
                0L
            }
        } else {
            // Falls back to the server's remainSeconds, then to the benefit window. For example,
            // with a server time 7,200,000 ms before the window end, 7200 s remain. A time before
            // the window start, or any unparsable field, gives null.
            s?.remainSeconds?.takeIf { it > 0L } ?: run<Long?> {
                if (s == null) return@run null
                val start = parseTimeMillis(s.extraBenefitWindowStart) ?: return@run null
                val end = parseTimeMillis(s.extraBenefitWindowEnd) ?: return@run null
                val now = s.serverTimeMillis ?: parseTimeMillis(s.serverTime) ?: return@run null
                if (now >= start) ((end - now) / 1000L).takeIf { it > 0L } else null
            }
        }

        val recoveryStage = s?.recoveryStage ?: 0
        val isExpired = recoveryStage >= 3 || remainingSeconds != null && remainingSeconds > 0L
        val bonusDays = s?.bonusDays?.takeIf { it > 0 }

        // The first matching branch wins, so a live countdown hides every bonus or coupon hint.
        // For example, 3725 s remaining renders as "01:02:05".
        val hintText = when {
            couponsHidden -> ""
            remainingSeconds != null && remainingSeconds > 0L -> {
                val seconds = remainingSeconds.coerceAtLeast(0L)
                "剩余时间 %02d:%02d:%02d · 额外优惠到期后失效".format(
                    Locale.getDefault(),
                    seconds / 3600,
                    seconds % 3600 / 60,
                    seconds % 60
                )
            }
            !isExpired && hasActiveBonus(s) && bonusDays != null && hasRecoveryCouponSelected() ->
                "已选择挽回优惠券 · 支付成功后额外赠送${bonusDays}天"
            !isExpired && hasActiveBonus(s) && bonusDays != null && hasActiveCoupon(s) ->
                "已获得${s?.discountAmount ?: 5}元券 · 支付成功后额外赠送${bonusDays}天"
            !isExpired && hasActiveBonus(s) && bonusDays != null ->
                "支付成功后额外赠送${bonusDays}天"
            !isExpired && s != null && !s.displayBadge.isNullOrBlank() ->
                (s.displayBadge + " · " + (s.displayHint ?: "")).trimEnd(' ', '·')
            !isExpired && hasActiveCoupon(s) ->
                "已获得专属优惠 · 请在优惠券中手动选择使用"
            else -> ""
        }
        // The hint shows only when it is non-blank and the promo card itself is visible.
        binding!!.newUserPromoRecoveryHint.visibility =
            if (hintText.isNotBlank() && binding!!.newUserPromoCard.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        binding!!.newUserPromoRecoveryHint.text = hintText

        val gridAdapter = planGridAdapter
        // Compared first so the grid row is redrawn only when the hint text really changes.
        if (gridAdapter.hint != hintText) {
            gridAdapter.hint = hintText
            // 只刷新展示提示文案的那张套餐卡片
            val hintIndex = gridAdapter.plans.indexOfFirst { plan ->
                val planText = (plan.planName ?: "") + " " + (plan.planDesc ?: "")
                plan.id == 10001L || planText.contains(Regex("(?<!\\d)99(?!\\d)")) ||
                    planText.contains("\u7ec2\u5fd3\u57c4", false) ||
                    ((plan.useDays ?: 0L) >= 120L &&
                        (plan.finalMoney?.toBigDecimalOrNull() ?: BigDecimal.ZERO) <= BigDecimal("120"))
            }
            // When no grid plan matches, the new hint is stored but no row is redrawn.
            if (hintIndex >= 0) {
                gridAdapter.notifyItemChanged(hintIndex)
            }
        }

        // The remaining seconds are turned back into an absolute elapsedRealtime deadline.
        val liveEndMillis = remainingSeconds?.takeIf { it > 0L }?.let { it * 1000L + SystemClock.elapsedRealtime() }
        if (liveEndMillis == null) {
            recoveryCountdownEndMillis = null
            handler.removeCallbacks(countdownRunnable)
        } else if (recoveryCountdownEndMillis == null) {
            recoveryCountdownEndMillis = liveEndMillis
            handler.removeCallbacks(countdownRunnable)
            handler.postDelayed(countdownRunnable, 1000L)
        }
    }

    /**
     * Without a token it navigates away, popping the back stack inclusively up to the given
     * destination. It returns false so callers stop their setup.
     */
    fun ensureLoggedIn(): Boolean {
        if (UserPrefs.hasToken()) return true
        findNavController().navigate(
            2131296340,
            null,
            NavOptions.Builder().setPopUpTo(2131296932, true).build()
        )
        return false
    }

    /**
     * Offsets come from the fixed sentence, not from builder, so builder must hold that sentence
     * starting at index 0. For example, "送2个月" gives start 4 and end 8. A phrase not found in the
     * sentence changes nothing.
     */
    fun highlightText(builder: SpannableStringBuilder, phrase: String) {
        val start = "买3个月送2个月，再打折!".indexOf(phrase)
        if (start < 0) return
        val end = phrase.length + start
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), 2131100727)),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(RelativeSizeSpan(1.2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun getPromoPlanId(): Long {
        // The fallback runs in order: the promo slot's plan, then the recovery status planId, then
        // 10001. It recomputes the slots on every call.
        return resolvePlanSlots().promo?.id ?: recoveryStatus?.planId ?: 10001L
    }

    /**
     * Index-aligned with getFaqItemLayouts and the answer and icon lists used below. All assume
     * exactly five FAQ slots.
     */
    fun getFaqQuestionViews(): List<TextView> {
        return listOf(
            binding!!.newUserFaqQuestion1,
            binding!!.newUserFaqQuestion2,
            binding!!.newUserFaqQuestion3,
            binding!!.newUserFaqQuestion4,
            binding!!.newUserFaqQuestion5
        )
    }

    fun getFaqItemLayouts(): List<LinearLayout> {
        return listOf(
            binding!!.newUserFaqItem1,
            binding!!.newUserFaqItem2,
            binding!!.newUserFaqItem3,
            binding!!.newUserFaqItem4,
            binding!!.newUserFaqItem5
        )
    }

    /**
     * Recomputed from the current plansById on every call, with no caching, so it always reflects
     * the latest recovery status and plan list.
     */
    fun resolvePlanSlots(): NewUserPlans {
        return buildPlanSlots(plansById.values.toList())
    }

    /**
     * Slots are claimed in this order: promo, month, lifetime, then quarter, half-year and year,
     * so earlier slots take contested plans. The promo lookup ignores usedIds because nothing is
     * claimed yet. Empty slots are filled afterwards with leftover plans in candidate order.
     */
    fun buildPlanSlots(candidates: List<PlanInfo>): NewUserPlans {
        val usedIds = LinkedHashSet<Long>()

        // 占用一个套餐，避免同一套餐出现在多个卡位
        fun claim(plan: PlanInfo?): PlanInfo? {
            if (plan != null) {
                usedIds.add(plan.id)
            }
            return plan
        }

        val recoveryPlanId = recoveryStatus?.planId
        // The recovery plan ID from the server takes priority over the default 10001. If neither
        // is present, promo stays null and is not refilled.
        val promo = claim(
            (if (recoveryPlanId != null) candidates.firstOrNull { it.id == recoveryPlanId } else null)
                ?: candidates.firstOrNull { it.id == 10001L }
        )
        val month = claim(
            candidates.firstOrNull { it.id == 10002L && !usedIds.contains(it.id) }
                ?: candidates.firstOrNull { !usedIds.contains(it.id) && isMonthPlan(it) }
        )
        val lifetime = claim(
            candidates.firstOrNull { it.id == 10005L && !usedIds.contains(it.id) }
                ?: candidates.firstOrNull {
                    !usedIds.contains(it.id) && (it.id == 10005L || (it.useDays ?: 0L) > 3650L ||
                        planTextContains(it, "永久", "终身"))
                }
        )
        // The predicates are PlanFilter instances; matching by ID still comes first.
        val quarter = claim(findPlanByIdOrMatch(candidates, 10006L, usedIds, PlanFilter(this, 2)))
        val halfYear = claim(findPlanByIdOrMatch(candidates, 10003L, usedIds, PlanFilter(this, 3)))
        val year = claim(findPlanByIdOrMatch(candidates, 10004L, usedIds, PlanFilter(this, 4)))

        // 空缺的卡位按顺序用剩余套餐补齐
        val remaining = candidates.filter { !usedIds.contains(it.id) }.iterator()
        fun takeNext(): PlanInfo? = if (remaining.hasNext()) claim(remaining.next()) else null

        // Arguments are evaluated left to right, so leftovers go to the first empty slot in the
        // order month, quarter, half-year, year, lifetime. For example, if only the quarter and
        // year slots are empty, the first leftover becomes the quarter plan.
        return NewUserPlans(
            promo,
            month ?: takeNext(),
            quarter ?: takeNext(),
            halfYear ?: takeNext(),
            year ?: takeNext(),
            lifetime ?: takeNext()
        )
    }

    fun hasRecoveryCouponSelected(): Boolean {
        // Looks only at the selection map, not at couponSelectionApplied. A status without a
        // recovery coupon ID is never "selected".
        val couponId = recoveryStatus?.couponUserCouponId ?: return false
        return selectedCouponIdBySource.values.any { it == couponId }
    }

    /**
     * Only the current promo plan gains bonus days, and eligible == null counts as eligible. For
     * example, 150 base days plus 10 bonus days gives 160. A null useDays with bonus days counts
     * as 0 plus the bonus.
     */
    fun getEffectiveDays(plan: PlanInfo?): Long? {
        val baseDays = plan?.useDays
        if (plan == null || plan.id != getPromoPlanId()) {
            return baseDays
        }
        val status = recoveryStatus ?: return baseDays
        val hasBonus = status.eligible != false && hasActiveBonus(status)
        return if (hasBonus) {
            val days = status.bonusDays ?: 0
            if (days > 0) {
                (baseDays ?: 0L) + days
            } else {
                baseDays
            }
        } else {
            baseDays
        }
    }

    /**
     * The coupon amount is subtracted only for the promo plan, with an active eligible coupon that
     * is also selected. For example, 99 minus 5 gives 94. The result is floored at 0, and other
     * plans keep the price parsed from finalMoney.
     */
    fun getDiscountedPrice(plan: PlanInfo?): BigDecimal? {
        val originalPrice = getPlanPrice(plan) ?: return null
        val status = recoveryStatus ?: return originalPrice
        val hasCoupon = plan != null && plan.id == getPromoPlanId() &&
            status.eligible != false && hasActiveCoupon(status)
        if (hasCoupon && hasRecoveryCouponSelected()) {
            val discount = status.discountAmount
            if (discount != null) {
                val discounted = originalPrice.subtract(BigDecimal.valueOf(discount.toLong()))
                return discounted.max(BigDecimal.ZERO)
            }
        }
        return originalPrice
    }

    /**
     * For example, 150 days gives "5个月", 160 days gives "160天" and over 3650 days gives "永久". The
     * monthly figure uses the discounted price and the effective days.
     */
    fun buildPriceSubtitle(plan: PlanInfo): String {
        val useDays = getEffectiveDays(plan)
        val durationLabel = when {
            useDays == null -> "-"
            useDays > 3650 -> "永久"
            useDays % 30L == 0L -> "${useDays / 30}个月"
            else -> "${useDays}天"
        }
        val discountedPrice = getDiscountedPrice(plan)
        return "获取时长${durationLabel} ≈ ￥${formatMonthlyPrice(discountedPrice, getEffectiveDays(plan))}/月"
    }

    fun applyStyling() {
        // Restyles the fixed cards every call; the view-tree surgery below runs only once per
        // layout, guarded by tags.
        listOf(binding!!.newUserMonthCard, binding!!.newUserQuarterCard, binding!!.newUserHalfYearCard, binding!!.newUserYearCard).forEach { card ->
            card.radius = dpToPixels(28).toFloat()
        }
        listOf(binding!!.newUserMonthTitle, binding!!.newUserQuarterTitle, binding!!.newUserHalfYearTitle, binding!!.newUserYearTitle).forEach { t ->
            t.setBackgroundColor(Color.TRANSPARENT)
            t.setPadding(0, 0, 0, 0)
            t.setTextColor(Color.BLACK)
            t.textSize = 17f
        }
        listOf(binding!!.newUserMonthDeviceBenefit, binding!!.newUserQuarterDeviceBenefit, binding!!.newUserHalfYearDeviceBenefit, binding!!.newUserYearDeviceBenefit, binding!!.newUserQuarterExtra, binding!!.newUserHalfYearExtra, binding!!.newUserYearExtra).forEach { it.visibility = View.GONE }

        binding!!.newUserLifetimeCard.radius = dpToPixels(28).toFloat()
        binding!!.newUserLifetimeDeviceBenefit.visibility = View.GONE
        binding!!.newUserLifetimeTitle.setBackgroundColor(Color.TRANSPARENT)
        binding!!.newUserLifetimeTitle.setTextColor(Color.WHITE)
        binding!!.newUserLifetimeTitle.textSize = 18f
        binding!!.newUserLifetimePrice.setTextColor(Color.parseColor("#FFFFE785"))
        binding!!.newUserLifetimeRuntime.setTextColor(Color.WHITE)
        binding!!.newUserLifetimeSaving.setTextColor(Color.parseColor("#FFBDBDBD"))

        binding!!.newUserPkTitle.setTextColor(Color.parseColor("#FFFFE785"))
        binding!!.newUserPkSubtitle.setTextColor(Color.parseColor("#FFBDBDBD"))

        binding!!.newUserFaqCard.radius = dpToPixels(28).toFloat()
        binding!!.newUserFaqCard.setCardBackgroundColor(Color.WHITE)
        getFaqQuestionViews().forEach { it.setTextColor(Color.parseColor("#FF6B4A32")) }

        // 把推荐卡片的标题和价格、选中标记放到同一行；已调整过的布局带有 tag，不再重复处理。
        val promoContentRow = binding!!.newUserPromoChoice.parent?.parent as? LinearLayout
        // After the restructure, newUserPromoChoice sits in promoTextColumn inside the tagged row,
        // so parent.parent carries the tag and later calls skip this block.
        if (promoContentRow?.tag != "promo_header_aligned") {
            val promoLabelStack = binding!!.newUserPromoChoice.parent as? LinearLayout
            val promoHeaderOuter = promoLabelStack?.parent as? LinearLayout
            val promoPriceStack = binding!!.newUserPromoPrice.parent as? LinearLayout
            val promoSelectedFrame = binding!!.newUserPromoSelectedTag.parent as? FrameLayout
            // When any expected parent is missing or not a LinearLayout, the restructure is
            // skipped. The restyling after the block still runs.
            if (promoLabelStack != null && promoHeaderOuter != null && promoPriceStack != null) {
            promoPriceStack.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = 0
            }
            promoPriceStack.gravity = Gravity.END

            // Views must be detached from their old parents before the addView calls below, since
            // Android rejects adding a child that already has a parent.
            promoLabelStack.removeView(binding!!.newUserPromoChoice)
            promoLabelStack.removeView(promoPriceStack)
            promoHeaderOuter.removeView(promoLabelStack)
            promoHeaderOuter.removeView(binding!!.newUserPromoHook)
            promoSelectedFrame?.removeView(binding!!.newUserPromoSelectedTag)
            promoSelectedFrame?.let { frame ->
                (frame.children.filter { it.javaClass == View::class.java }).forEach { it.visibility = View.GONE }
            }

            val promoTextColumn = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.START
                addView(binding!!.newUserPromoChoice)
                addView(binding!!.newUserPromoHook)
            }

            val promoPriceColumn = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(promoPriceStack)
                addView(binding!!.newUserPromoSelectedTag)
            }

            // Inserted at index 0 so the aligned row becomes the first child of the header.
            promoHeaderOuter.addView(LinearLayout(requireContext()).apply {
                tag = "promo_header_aligned"
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(promoTextColumn, LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                ))
                addView(promoPriceColumn, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ))
            }, 0, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
            }
        }

        binding!!.newUserPromoChoice.setPadding(0, 0, 0, 0)
        binding!!.newUserPromoPrice.textSize = 32f
        binding!!.newUserPromoHook.textSize = 13f
        // The cast assumes the hook's parent is a LinearLayout, which holds both before and after
        // the restructure.
        binding!!.newUserPromoHook.layoutParams = (binding!!.newUserPromoHook.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = dpToPixels(2)
        }
        binding!!.newUserPromoSelectedTag.layoutParams = LinearLayout.LayoutParams(
            dpToPixels(26),
            dpToPixels(26)
        ).apply {
            width = dpToPixels(28)
            height = dpToPixels(28)
            marginStart = dpToPixels(10)
        }
        binding!!.newUserPromoSelectedTag.imageTintList = ColorStateList.valueOf(Color.WHITE)

        // 操作行只保留选择比例文案。
        val promoActionRow = binding!!.newUserPromoPickRate.parent as? LinearLayout
        // Every child of the action row except the pick-rate text is hidden. The row and its
        // enclosing card are flattened when those parents exist.
        promoActionRow?.let { row ->
            row.layoutParams = (row.layoutParams as LinearLayout.LayoutParams).apply {
                width = LinearLayout.LayoutParams.MATCH_PARENT
            }
            row.children.forEach { child ->
                child.visibility = if (child == binding!!.newUserPromoPickRate) View.VISIBLE else View.GONE
            }
            binding!!.newUserPromoPickRate.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPixels(28)
            )
            binding!!.newUserPromoPickRate.gravity = Gravity.CENTER
            binding!!.newUserPromoPickRate.setPadding(0, 0, 0, 0)
            binding!!.newUserPromoPickRate.setBackgroundResource(R.drawable.bg_tag_white)
            binding!!.newUserPromoPickRate.setTextColor(Color.WHITE)
            binding!!.newUserPromoPickRate.textSize = 13f
            val promoActionContainer = row.parent as? LinearLayout
            val promoActionCard = promoActionContainer?.parent as? MaterialCardView
            promoActionCard?.let { card ->
                card.strokeWidth = 0
                card.radius = 0f
                card.setCardBackgroundColor(Color.TRANSPARENT)
                card.layoutParams = (card.layoutParams as LinearLayout.LayoutParams).apply {
                    topMargin = dpToPixels(8)
                }
            }
            promoActionContainer?.setPadding(0, dpToPixels(2), 0, 0)

            binding!!.newUserPromoBenefit.textSize = 18f
            binding!!.newUserPromoBenefit.setPadding(0, 0, 0, 0)
            binding!!.newUserPromoLimit.textSize = 13f
            binding!!.newUserPromoCta.textSize = 13f
            binding!!.newUserPromoDuration.textSize = 16f
            binding!!.newUserPromoDuration.setPadding(dpToPixels(22), dpToPixels(7), dpToPixels(22), dpToPixels(7))
            binding!!.newUserPromoMonthly.setBackgroundColor(Color.TRANSPARENT)
            binding!!.newUserPromoMonthly.textSize = 13f
            binding!!.newUserPromoMonthly.setPadding(0, 0, 0, 0)
            binding!!.newUserPromoMonthly.layoutParams = (binding!!.newUserPromoMonthly.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = dpToPixels(20)
            }
            (binding!!.newUserPromoMonthly.parent as? LinearLayout)?.apply {
                setPadding(paddingLeft, paddingTop, paddingRight, dpToPixels(28))
            }
            (binding!!.newUserPromoDeviceBenefit.parent as? LinearLayout)?.visibility = View.GONE
        }

        val lifetimeContentRow = binding!!.newUserLifetimeTitle.parent?.parent as? View
        // Same one-time restructure as the promo card, checked through the tagged grandparent. It
        // also requires the selected-tag FrameLayout, since the badge and tag move into a new
        // overlay.
        if (lifetimeContentRow?.tag != "lifetime_header_aligned") {
            // 永久卡同样把标题 / 描述与右侧价格放到一行。
            val lifetimeLabelStack = binding!!.newUserLifetimeTitle.parent as? LinearLayout
            val lifetimeHeaderOuter = lifetimeLabelStack?.parent as? LinearLayout
            val lifetimePriceStack = binding!!.newUserLifetimePrice.parent as? LinearLayout
            val lifetimeSelectedFrame = binding!!.newUserLifetimeSelectedTag.parent as? FrameLayout
            if (lifetimeLabelStack != null && lifetimeHeaderOuter != null && lifetimePriceStack != null && lifetimeSelectedFrame != null) {
                // The first child of exact class View in the frame is taken as the badge and moved
                // behind the selected tag in the overlay.
                val lifetimeBadgeView = lifetimeSelectedFrame.children
                    .filter { child -> child.javaClass == View::class.java }
                    .firstOrNull()

                lifetimeLabelStack.removeView(binding!!.newUserLifetimeTitle)
                lifetimeLabelStack.removeView(lifetimePriceStack)
                lifetimeHeaderOuter.removeView(lifetimeLabelStack)
                lifetimeHeaderOuter.removeView(binding!!.newUserLifetimeSaving)

                lifetimeSelectedFrame.removeView(binding!!.newUserLifetimeSelectedTag)
                lifetimeBadgeView?.let { badge ->
                    lifetimeSelectedFrame.removeView(badge)
                }

                lifetimePriceStack.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                lifetimePriceStack.gravity = Gravity.END

                val lifetimeLabelColumn = LinearLayout(requireContext()).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.START
                    addView(binding!!.newUserLifetimeTitle)
                    addView(binding!!.newUserLifetimeSaving)
                }

                val lifetimeSelectedOverlay = FrameLayout(requireContext()).apply {
                    lifetimeBadgeView?.let { badge ->
                        addView(badge, FrameLayout.LayoutParams(
                            dpToPixels(22),
                            dpToPixels(22),
                            Gravity.CENTER
                        ))
                    }
                    addView(binding!!.newUserLifetimeSelectedTag, FrameLayout.LayoutParams(
                        dpToPixels(24),
                        dpToPixels(24),
                        Gravity.CENTER
                    ))
                }

                val lifetimePriceColumn = LinearLayout(requireContext()).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    addView(lifetimePriceStack)
                    addView(lifetimeSelectedOverlay, LinearLayout.LayoutParams(
                        dpToPixels(28),
                        dpToPixels(28)
                    ).apply {
                        marginStart = dpToPixels(10)
                    })
                }

                lifetimeHeaderOuter.addView(LinearLayout(requireContext()).apply {
                    tag = "lifetime_header_aligned"
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    addView(lifetimeLabelColumn, LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    ))
                    addView(lifetimePriceColumn)
                }, 0, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ))
            }
        }

        // These texts and colours are reapplied on every call, after any restructure, so they hold
        // whichever path ran.
        binding!!.newUserLifetimeTitle.text = "永久会员"
        binding!!.newUserLifetimeTitle.textSize = 19f
        binding!!.newUserLifetimePrice.textSize = 34f
        binding!!.newUserLifetimeRuntime.setTextColor(Color.WHITE)
        binding!!.newUserLifetimeRuntime.setBackgroundResource(R.drawable.bg_strategy_highlight)
        binding!!.newUserLifetimeRuntime.layoutParams = (binding!!.newUserLifetimeRuntime.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = dpToPixels(14)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        binding!!.newUserLifetimeSaving.text = "一次开通，永久使用"
        binding!!.newUserLifetimeSaving.setTextColor(Color.parseColor("#FFBDBDBD"))
        binding!!.newUserLifetimeSaving.textSize = 13f
        binding!!.newUserLifetimeSaving.layoutParams = (binding!!.newUserLifetimeSaving.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = dpToPixels(2)
        }

        binding!!.newUserPkTitle.text = "限时年卡 VS 永久会员"
        binding!!.newUserPkTitle.textSize = 17f
        binding!!.newUserPkTitle.setTextColor(Color.parseColor("#FFFFE785"))
        binding!!.newUserPkSubtitle.text = "长期使用建议直接永久，一次决定后续省心"
        binding!!.newUserPkSubtitle.textSize = 12f
        binding!!.newUserPkSubtitle.setTextColor(Color.parseColor("#FFD0D0D0"))

        binding!!.newUserPkYearBadge.visibility = View.GONE
        binding!!.newUserPkLifetimeBadge.visibility = View.GONE
        binding!!.newUserPkYearDeviceBenefit.visibility = View.GONE
        binding!!.newUserPkLifetimeDeviceBenefit.visibility = View.GONE

        binding!!.newUserPkYearCard.radius = dpToPixels(22).toFloat()
        binding!!.newUserPkLifetimeCard.radius = dpToPixels(22).toFloat()
        (binding!!.newUserPkYearCard.getChildAt(0) as? FrameLayout)?.also { root ->
            root.setBackgroundResource(R.drawable.bg_vip_gradient_card)
            (root.getChildAt(0) as? LinearLayout)?.minimumHeight = dpToPixels(160)
        }
        (binding!!.newUserPkLifetimeCard.getChildAt(0) as? FrameLayout)?.also { root ->
            root.setBackgroundResource(R.drawable.bg_vip_gradient_card_alt)
            (root.getChildAt(0) as? LinearLayout)?.minimumHeight = dpToPixels(160)
        }
        binding!!.newUserPkYearTitle.setTextColor(Color.BLACK)
        binding!!.newUserPkYearPrice.setTextColor(Color.BLACK)
        binding!!.newUserPkYearNote.setTextColor(Color.parseColor("#FF777777"))
        binding!!.newUserPkLifetimeTitle.setTextColor(Color.BLACK)
        binding!!.newUserPkLifetimePrice.setTextColor(Color.BLACK)
        binding!!.newUserPkLifetimeNote1.setTextColor(Color.parseColor("#FF777777"))
        binding!!.newUserPkLifetimeNote2.setTextColor(Color.parseColor("#FFFF4D24"))
    }

    /**
     * Ignores null IDs and plans that are not loaded. Tapping the promo plan marks it as manually
     * chosen. Switching away from a manually chosen, selected promo plan shows a retention dialog
     * instead of switching immediately. Cancel switches to the tapped plan; confirm keeps the
     * promo plan and opens the pay sheet.
     */
    fun onPlanClicked(planId: Long?) {
        val id = planId ?: return
        if (!plansById.containsKey(id)) return
        val promoId = resolvePlanSlots().promo?.id

        if (id == promoId) {
            planManuallyChosen = true
            applyPlanSelection(id)
            return
        }

        val currentPromoId = resolvePlanSlots().promo?.id
        if (currentPromoId != null && planManuallyChosen) {
            val current = selectedPlanId
            // 已选中推荐套餐时改选其他套餐，先弹窗挽留
            if (current != null && current == currentPromoId && id != currentPromoId) {
                showPurchaseRecoveryDialog(
                    title = "别放弃超值新用户首冲活动",
                    message = "您目前享有【买3送2共5个月仅99元】的首冲优惠。如果您首冲其他套餐，这个活动就没了，以后也不会再显示了。",
                    cancelText = "继续选择",
                    confirmText = "就买99",
                    onCancel = { applyPlanSelection(id) },
                    onConfirm = ::selectPurchaseRecoveryAndOpenPayMethodSheet
                )
                return
            }
        }

        // Any direct switch to a non-promo plan clears the manual flag, so the retention dialog is
        // not shown again for later switches.
        planManuallyChosen = false
        applyPlanSelection(id)
    }

    /**
     * Repeating the current selection is a no-op. Otherwise it updates both adapters, redraws only
     * the old and new grid rows, then refreshes the cards and reloads coupons. The reload clears
     * the old plan's coupon choices and preview, so the button, refreshed last, shows the new price.
     */
    fun applyPlanSelection(planId: Long) {
        val current = selectedPlanId
        if (current != null && current == planId && planSelected) return
        selectedPlanId = planId
        planSelected = true
        planListAdapter.selectedId = planId

        val gridAdapter = planGridAdapter
        val previousId = gridAdapter.selectedId
        gridAdapter.selectedId = planId
        // The previousId null check stops a first selection from matching any row.
        val previousIndex = gridAdapter.plans.indexOfFirst { previousId != null && it.id == previousId }
        if (previousIndex >= 0) {
            gridAdapter.notifyItemChanged(previousIndex)
        }
        val newIndex = gridAdapter.plans.indexOfFirst { it.id == planId }
        if (newIndex >= 0 && newIndex != previousIndex) {
            gridAdapter.notifyItemChanged(newIndex)
        }

        updatePlanCards()
        reloadCoupons()
        updateBuyButtonState()
    }

    /**
     * Without a selection it just hides the coupon UI. Otherwise it clears the chosen coupons,
     * marks loading, bumps requestVersion and requests coupons for the plan. The callback gets
     * that version and planId, so it can tell which request it answers.
     */
    fun reloadCoupons() {
        if (!planSelected) {
            couponLoading = false
            couponError = false
            couponsBySource.clear()
            binding!!.couponSummaryCard.visibility = View.GONE
            binding!!.orderPriceSummaryPanel.visibility = View.GONE
            return
        }
        clearCouponSelections()
        val planId = selectedPlanId
        if (planId == null) {
            couponError = false
            couponsBySource.clear()
            updateCouponSummary()
            return
        }
        couponLoading = true
        couponError = false
        val version = ++requestVersion
        couponsBySource.clear()
        updateCouponSummary()

        val availableOrderCoupons = createApiService().getAvailableOrderCoupons(planId)
        val callback = CouponListCallback()
        callback.module = this
        callback.size = version
        callback.result = planId
        availableOrderCoupons.enqueue(callback)
    }

    fun openPayMethodSheet() {
        // The tag lookup stops a double tap from stacking two pay-method sheets.
        if (childFragmentManager.findFragmentByTag("pay_method_sheet") != null) return
        val sheet = PayMethodBottomSheet()
        sheet.listener = PayMethodAction(this)
        sheet.show(childFragmentManager, "pay_method_sheet")
    }

    /**
     * Priority runs: the server preview's payable amount, then the recovery-discounted price when
     * the recovery coupon is selected, then the plan's own price. It returns null when nothing is
     * selected or the plan is gone.
     */
    fun computePayableAmount(): BigDecimal? {
        val previewAmount = couponPreview?.payableAmount?.let(::parseDecimal)
        if (previewAmount != null) return previewAmount
        val plan = selectedPlanId?.let { plansById[it] }
        return if (hasRecoveryCouponSelected()) getDiscountedPrice(plan) else getPlanPrice(plan)
    }

    /**
     * With no coupons selected, the preview is cleared locally and no request is made. Otherwise
     * the server is asked to price the plan with the chosen coupon IDs.
     */
    fun previewCoupons() {
        val planId = selectedPlanId ?: return
        val couponIds = getSelectedCouponIds()
        if (couponIds.isEmpty()) {
            couponPreview = null
            updateCouponSummary()
            updateBuyButtonState()
            return
        }
        createApiService().previewOrderCoupons(CouponPreviewReq(planId, couponIds))
            .enqueue(PayNativeCallback(this, 1))
    }

    /**
     * Capped at five entries to match the five fixed slots. An empty list hides the whole card. An
     * expanded index that no longer exists is reset before the answers are redrawn.
     */
    fun bindFaqItems(items: List<PurchaseFaqUi>) {
        faqEntries = items.take(5)
        binding!!.newUserFaqCard.visibility = if (faqEntries.isEmpty()) View.GONE else View.VISIBLE
        val faqItems = getFaqItemLayouts()
        val questions = getFaqQuestionViews()
        val answers = listOf(
            binding!!.newUserFaqAnswer1,
            binding!!.newUserFaqAnswer2,
            binding!!.newUserFaqAnswer3,
            binding!!.newUserFaqAnswer4,
            binding!!.newUserFaqAnswer5
        )
        faqItems.forEachIndexed { index, itemLayout ->
            val faq = faqEntries.getOrNull(index)
            itemLayout.visibility = if (faq != null) View.VISIBLE else View.GONE
            faq?.let {
                questions[index].text = it.question
                answers[index].text = it.answer
            }
        }
        val currentIndex = selectedFaqIndex
        if (currentIndex != null && currentIndex !in faqEntries.indices) {
            selectedFaqIndex = null
        }
        updateFaqAnswers()
    }

    fun updateFaqAnswers() {
        val items = getFaqItemLayouts()
        val answers = listOf(
            binding!!.newUserFaqAnswer1,
            binding!!.newUserFaqAnswer2,
            binding!!.newUserFaqAnswer3,
            binding!!.newUserFaqAnswer4,
            binding!!.newUserFaqAnswer5
        )
        val icons = listOf(
            binding!!.newUserFaqIcon1,
            binding!!.newUserFaqIcon2,
            binding!!.newUserFaqIcon3,
            binding!!.newUserFaqIcon4,
            binding!!.newUserFaqIcon5
        )
        // Only the selected index is expanded; the icon switches between two drawables by expanded
        // state.
        answers.forEachIndexed { index, answer ->
            val hasEntry = index >= 0 && index < faqEntries.size
            items[index].visibility = if (hasEntry) View.VISIBLE else View.GONE
            val expanded = hasEntry && selectedFaqIndex == index
            answer.visibility = if (expanded) View.VISIBLE else View.GONE
            icons[index].setImageResource(if (expanded) 2131231093 else 2131231094)
        }
    }

    fun selectOption(index: Int) {
        // Out-of-range taps are ignored, and tapping the expanded question collapses it.
        if (index < 0 || index >= faqEntries.size) return
        selectedFaqIndex = if (selectedFaqIndex == index) null else index
        updateFaqAnswers()
    }

    fun startPaywallTimer() {
        // Scheduling needs a live view, an unblocked paywall, no open pay dialog, a login token
        // and the resumed state.
        if (binding == null || isPaywallBlocked || isPayDialogShowing || !UserPrefs.hasToken() ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) return
        // Falls back to 30 s when the status is missing or gives a non-positive value.
        val seconds = recoveryStatus?.paywallViewSeconds?.takeIf { it > 0 } ?: 30
        if (paywallTimerActive && paywallTimerSeconds == seconds) return
        paywallTimerActive = true
        paywallTimerSeconds = seconds
        // 扣除本页已累计停留的时长
        val now = SystemClock.elapsedRealtime()
        val start = viewStartMillis
        val sessionMillis = if (start > 0L) now - start else 0L
        // Time already spent on the page is subtracted. For example, 30 s minus 12 s accumulated
        // minus 8 s in this session gives a 10 s delay. Anything already past fires immediately.
        val delay = (seconds * 1000L - (accumulatedViewMillis + sessionMillis)).coerceAtLeast(0L)
        handler.removeCallbacks(paywallRefreshRunnable)
        handler.postDelayed(paywallRefreshRunnable, delay)
    }

    fun getSelectedCouponIds(): List<Long> {
        // Returns IDs in couponSourceTypes order, skipping sources with no choice.
        if (!couponSelectionApplied) return emptyList()
        return couponSourceTypes.mapNotNull { selectedCouponIdBySource[it] }
    }

    fun getSelectedCoupons(): ArrayList<CouponOption> {
        // Selected IDs that no longer appear in the loaded list for their source are dropped.
        return couponSourceTypes.mapNotNullTo(ArrayList()) { sourceType ->
            val couponId = selectedCouponIdBySource[sourceType] ?: return@mapNotNullTo null
            couponsBySource[sourceType].orEmpty().firstOrNull { it.userCouponId == couponId }
        }
    }

    /**
     * While submitting, the button is disabled with a progress label. Afterwards the label and
     * price come back as computePayableAmount gives them.
     */
    fun setBuyButtonLoading(submitting: Boolean) {
        binding!!.buyButton.isEnabled = !submitting
        binding!!.buyButton.text = if (submitting) {
            "提交中..."
        } else {
            val plan = selectedPlanId?.let { plansById[it] }
            if (plan == null) "立即购买" else "立即购买 ￥${formatPrice(computePayableAmount())}"
        }
    }

    fun bindBenefitLink(view: TextView, textRes: Int, messageRes: Int, tintColor: Int) {
        view.setText(textRes)
        // mutate() keeps the tint from changing other users of the same shared drawable. A missing
        // drawable leaves the view without an end icon.
        val arrow = ContextCompat.getDrawable(requireContext(), 2131231099)?.mutate()
        if (arrow != null) {
            DrawableCompat.setTint(arrow, tintColor)
        }
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
        view.setOnClickListener(ResourceClickListener(this, textRes, messageRes))
    }

    fun showAlert(titleRes: Int, messageRes: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(2131886848, null)
            .show()
    }

    /**
     * Detaching first lets a view move from any parent. It gets full width and the given bottom
     * margin.
     */
    fun moveViewInto(container: LinearLayout, view: View, bottomMarginDp: Int) {
        (view.parent as? ViewGroup)?.removeView(view)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.bottomMargin = dpToPixels(bottomMarginDp)
        view.layoutParams = params
        container.addView(view)
    }

    fun showCouponDialog() {
        // Guard order matters: hidden coupons do nothing, loading warns, an error retries the load
        // and zero selectable coupons warns. Only then is the sheet built.
        if (couponsHidden) return
        if (couponLoading) {
            showWarningToast("优惠券加载中，请稍后")
            return
        }
        if (couponError) {
            reloadCoupons()
            return
        }
        if (countSelectableCoupons() == 0) {
            showWarningToast("该套餐暂无可用优惠券")
            return
        }
        val context = context ?: return
        val dialogBinding = DialogCouponSelectorBinding.inflate(layoutInflater)
        // The list starts with one default entry, followed by each source's coupons sorted by the
        // comparator.
        val entries = arrayListOf(CouponDialogEntry())
        for (sourceType in couponSourceTypes) {
            val options = couponsBySource[sourceType].orEmpty()
            val order = ChainComparator(3)
            for (option in options.sortedWith(CouponDiscountComparator(order, this))) {
                entries.add(CouponDialogEntry(sourceType, option))
            }
        }
        // The holder lets the adapter and close listeners, created before the dialog, reach it
        // once it exists.
        val dialogRef = Ref.ObjectRef<BottomSheetDialog>()
        val optionAdapter = CouponOptionAdapter(this, entries, CouponPickAction(this, dialogRef)::invoke)
        val selectedCount = getSelectedCoupons().size
        val subtitle = when {
            countSelectableCoupons() == 0 -> "当前套餐暂无可用优惠券"
            selectedCount > 0 -> "已选择 $selectedCount 张优惠券，确认后将按最新金额试算"
            else -> ""
        }
        dialogBinding.couponDialogSubtitle.text = subtitle
        dialogBinding.couponDialogSubtitle.visibility = if (subtitle.isNotBlank()) View.VISIBLE else View.GONE
        dialogBinding.couponOptionList.layoutManager = LinearLayoutManager(context)
        dialogBinding.couponOptionList.adapter = optionAdapter
        dialogBinding.couponOptionList.itemAnimator = null
        // 列表高度按条目数取档，且不超过屏幕高度的 58%
        val listParams = dialogBinding.couponOptionList.layoutParams
        // Entry count includes the leading default entry, so one coupon gives 2 entries and 320
        // dp. The height is capped at 58% of the screen. For example, 520 dp at density 3 is 1560
        // px, but a 2400 px screen caps it at 1392 px.
        val listHeightDp = if (entries.size <= 2) 320 else if (entries.size == 3) 420 else 520
        listParams.height = minOf(
            scaleDpWithView(listHeightDp, dialogBinding.root),
            (resources.displayMetrics.heightPixels * 0.58f).toInt()
        )
        dialogBinding.couponOptionList.layoutParams = listParams
        dialogBinding.couponDialogClose.setOnClickListener(SheetCloseClickListener(dialogRef))
        val dialog = BottomSheetDialog(context)
        dialogRef.element = dialog
        dialog.setContentView(dialogBinding.root)
        dialog.setOnShowListener(DialogShowListener(0, dialogRef))
        dialog.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sets the binding that every other view method relies on.
        binding = FragmentPayNativeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        planSelected = false
        planManuallyChosen = false
        isPaywallBlocked = false
        isPayDialogShowing = false
        // Bumped so coupon responses still in flight carry an outdated version.
        requestVersion++
        stopPolling()
        handler.removeCallbacks(paywallRefreshRunnable)
        handler.removeCallbacks(countdownRunnable)
        recoveryCountdownEndMillis = null
        paywallTimerActive = false
        paywallTimerSeconds = null
        viewStartMillis = 0L
        accumulatedViewMillis = 0L
        // 还原页面接管前的背景和系统栏颜色
        savedPageBackground?.let { requireActivity().findViewById<View>(2131296405)?.background = it }
        savedTopBarBackground?.let { requireActivity().findViewById<View>(2131298030)?.background = it }
        savedFooterBackground?.let { requireActivity().findViewById<View>(2131296515)?.background = it }
        originalStatusBarColor?.let { requireActivity().window.statusBarColor = it }
        originalNavigationBarColor?.let { requireActivity().window.navigationBarColor = it }
        savedPageBackground = null
        savedTopBarBackground = null
        savedFooterBackground = null
        originalStatusBarColor = null
        originalNavigationBarColor = null
        // Cleared before super so later callbacks see no view and return through their binding
        // checks.
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        val start = viewStartMillis
        if (start > 0L) {
            // For example, resumed at 10,000 ms and paused at 18,000 ms adds 8,000 ms. The pending
            // paywall runnable is then dropped, and startPaywallTimer reschedules it from the
            // total.
            accumulatedViewMillis = (SystemClock.elapsedRealtime() - start).coerceAtLeast(0L) + accumulatedViewMillis
        }
        viewStartMillis = 0L
        paywallTimerActive = false
        paywallTimerSeconds = null
        handler.removeCallbacks(paywallRefreshRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (binding != null && ensureLoggedIn()) {
            // A new timing session starts only when none is running and the paywall is not
            // blocked.
            if (!isPaywallBlocked && viewStartMillis <= 0L) {
                viewStartMillis = SystemClock.elapsedRealtime()
                startPaywallTimer()
            }
            applyPageColors()
            binding!!.root.post(PayRunnable(this, 2))
            // Recovery status is fetched again on every resume, so promo prices and countdown
            // reflect the server's latest state.
            if (UserPrefs.hasToken()) {
                createApiService().getPurchaseRecoveryStatus(false).enqueue(PayNativeCallback(this, 2))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Coupon state is reset before the login check, so even a view that navigates away starts
        // clean.
        planSelected = false
        requestVersion++
        couponLoading = false
        couponError = false
        couponsBySource.clear()
        selectedCouponIdBySource.clear()
        couponSelectionApplied = false
        couponPreview = null
        binding!!.couponSummaryCard.visibility = View.GONE
        binding!!.orderPriceSummaryPanel.visibility = View.GONE
        // Registered before the login check and tied to the view lifecycle, so results stop
        // arriving once the view is destroyed.
        parentFragmentManager.setFragmentResultListener(
            "purchase_recovery_action",
            viewLifecycleOwner,
            PurchaseRecoveryResultListener(this)
        )
        if (!ensureLoggedIn()) return
        applyPageColors()
        view.post(PayRunnable(this, 3))

        // The paddings are read before any insets apply and passed to the listener as base values.
        val rootPaddingLeft = binding!!.root.paddingLeft
        val rootPaddingTop = binding!!.root.paddingTop
        val rootPaddingRight = binding!!.root.paddingRight
        val footer = binding!!.buyButton.parent as? LinearLayout
        val footerPaddingLeft = footer?.paddingLeft ?: 0
        val footerPaddingTop = footer?.paddingTop ?: 0
        val footerPaddingRight = footer?.paddingRight ?: 0
        val footerPaddingBottom = footer?.paddingBottom ?: 0
        ViewCompat.setOnApplyWindowInsetsListener(
            binding!!.root,
            InsetsPaddingListener(
                this,
                rootPaddingLeft,
                rootPaddingTop,
                rootPaddingRight,
                footer,
                footerPaddingLeft,
                footerPaddingTop,
                footerPaddingRight,
                footerPaddingBottom
            )
        )
        ViewCompat.requestApplyInsets(binding!!.root)

        binding!!.planList.layoutManager = LinearLayoutManager(requireContext())
        binding!!.planList.adapter = planListAdapter
        binding!!.planList.itemAnimator = null

        binding!!.buyButton.setOnClickListener(PayPlanClickListener(this, 0))
        binding!!.couponSummaryCard.setOnClickListener(PayPlanClickListener(this, 5))
        binding!!.couponSummaryText.setOnClickListener(PayPlanClickListener(this, 6))
        binding!!.newUserPromoCard.setOnClickListener(PayPlanClickListener(this, 7))
        binding!!.newUserMonthCard.setOnClickListener(PayPlanClickListener(this, 8))
        binding!!.newUserQuarterCard.setOnClickListener(PayPlanClickListener(this, 9))
        binding!!.newUserHalfYearCard.setOnClickListener(PayPlanClickListener(this, 10))
        binding!!.newUserYearCard.setOnClickListener(PayPlanClickListener(this, 11))
        binding!!.newUserLifetimeCard.setOnClickListener(PayPlanClickListener(this, 12))
        binding!!.newUserFaqItem1.setOnClickListener(PayPlanClickListener(this, 13))
        binding!!.newUserFaqItem2.setOnClickListener(PayPlanClickListener(this, 1))
        binding!!.newUserFaqItem3.setOnClickListener(PayPlanClickListener(this, 2))
        binding!!.newUserFaqItem4.setOnClickListener(PayPlanClickListener(this, 3))
        binding!!.newUserFaqItem5.setOnClickListener(PayPlanClickListener(this, 4))

        bindBenefitLink(binding!!.newUserPromoDeviceBenefit, 2131886858, 2131886859, Color.WHITE)
        bindBenefitLink(binding!!.newUserPromoRefundBenefit, 2131886860, 2131886861, Color.parseColor("#3A2500"))
        bindBenefitLink(binding!!.newUserMonthDeviceBenefit, 2131886858, 2131886859, Color.WHITE)
        bindBenefitLink(binding!!.newUserQuarterDeviceBenefit, 2131886858, 2131886859, Color.WHITE)
        bindBenefitLink(binding!!.newUserHalfYearDeviceBenefit, 2131886858, 2131886859, Color.WHITE)
        bindBenefitLink(binding!!.newUserYearDeviceBenefit, 2131886858, 2131886859, Color.WHITE)
        bindBenefitLink(binding!!.newUserLifetimeDeviceBenefit, 2131886858, 2131886859, Color.WHITE)
        bindBenefitLink(binding!!.newUserPkYearDeviceBenefit, 2131886858, 2131886859, Color.WHITE)
        bindBenefitLink(binding!!.newUserPkLifetimeDeviceBenefit, 2131886858, 2131886859, Color.WHITE)

        // 底部购买栏铺满屏幕宽度，去掉卡片样式
        val footerRow = binding!!.buyButton.parent as? LinearLayout
        val footerCard = footerRow?.parent as? MaterialCardView
        if (footerCard != null) {
            binding!!.root.clipChildren = false
            binding!!.root.clipToPadding = false
            val params = footerCard.layoutParams as LinearLayout.LayoutParams
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            params.marginStart = -binding!!.root.paddingLeft
            params.marginEnd = -binding!!.root.paddingRight
            footerCard.layoutParams = params
            footerCard.radius = 0f
            footerCard.strokeWidth = 0
            footerCard.cardElevation = 0f
            footerCard.setCardBackgroundColor(Color.WHITE)
        }

        binding!!.planLoading.visibility = View.VISIBLE
        binding!!.planEmptyText.visibility = View.GONE
        // Plan loading runs on a separate thread while the loading indicator is shown.
        Thread(PayRunnable(this, 4)).start()
    }

    fun showPurchaseRecoveryDialog(
        title: String,
        message: String,
        cancelText: String,
        confirmText: String,
        onCancel: () -> Unit,
        onConfirm: () -> Unit
    ) {
        // Skipped once state is saved, since showing a dialog fragment then would throw.
        if (isAdded && !childFragmentManager.isStateSaved) {
            // The per-call key from nanoTime keeps a result from an older dialog from reaching
            // this call's callbacks.
            val requestKey = "purchase_recovery_illustrated_" + System.nanoTime()
            childFragmentManager.setFragmentResultListener(
                requestKey,
                viewLifecycleOwner,
                DialogResultListener(onCancel, onConfirm)
            )
            IllustratedDialogs.newInstance(
                R.drawable.vip_newuser_coupon,
                title,
                message,
                confirmText,
                requestKey,
                cancelText
            ).show(childFragmentManager, requestKey)
        }
    }

    fun showPaymentSuccess() {
        val context = context ?: return
        ToastHelper.show(context, "支付成功", MessageType.SUCCESS)
    }

    fun showWarningToast(message: String) {
        val context = context ?: return
        ToastHelper.show(context, message, MessageType.WARNING)
    }

    fun applyPageColors() {
        val pageColor = Color.parseColor("#FFFFECA8")
        val footerBar = requireActivity().findViewById<View>(2131296515)
        val pageView = requireActivity().findViewById<View>(2131296405)
        val topBar = requireActivity().findViewById<View>(2131298030)
        // 首次进入时记录原始颜色和背景，销毁视图时还原
        if (originalStatusBarColor == null) {
            originalStatusBarColor = requireActivity().window.statusBarColor
        }
        if (originalNavigationBarColor == null) {
            originalNavigationBarColor = requireActivity().window.navigationBarColor
        }
        if (savedFooterBackground == null) {
            savedFooterBackground = footerBar?.background
        }
        if (savedPageBackground == null) {
            savedPageBackground = pageView?.background
        }
        if (savedTopBarBackground == null) {
            savedTopBarBackground = topBar?.background
        }
        footerBar?.setBackgroundColor(pageColor)
        pageView?.setBackgroundColor(pageColor)
        topBar?.setBackgroundColor(pageColor)
        requireActivity().window.statusBarColor = pageColor
        requireActivity().window.navigationBarColor = Color.WHITE
    }

    fun stopPolling() {
        // Removes the pending poll and resets the counters, so a later order starts from attempt
        // 0.
        handler.removeCallbacks(pollRunnable)
        pendingOrderId = null
        pollAttempts = 0
    }

    fun countSelectableCoupons(): Int {
        // Coupons with selectable == null count as selectable.
        return couponSourceTypes.sumOf { sourceType ->
            couponsBySource[sourceType].orEmpty().count { it.selectable != false }
        }
    }

    fun handlePendingAction() {
        // Works in two passes. If the promo plan is not selected yet, it selects it and returns,
        // keeping the action for a later call; "bonus99" is the exception and opens the pay sheet
        // at once. Only on a later call with the promo selected does "coupon99" wait for coupons,
        // apply the recovery coupon, then open the sheet.
        val action = pendingAction ?: return
        if (!isAdded || binding == null || plansById.isEmpty()) return
        val promoPlan = resolvePlanSlots().promo ?: return
        val current = selectedPlanId
        if (current == null || current != promoPlan.id) {
            planManuallyChosen = true
            applyPlanSelection(promoPlan.id)
            if (action == "bonus99") {
                pendingAction = null
                openPayMethodSheet()
            }
            return
        }
        if (action == "coupon99" && couponLoading) return
        if (action == "coupon99") {
            val couponId = recoveryStatus?.couponUserCouponId
            val option = if (couponId != null) {
                // Each source is mapped through CouponSourceMapper with the recovery coupon ID;
                // the first match is used.
                couponSourceTypes.asSequence().flatMap(CouponSourceMapper(this, couponId)).firstOrNull()
            } else {
                null
            }
            if (option != null && !hasRecoveryCouponSelected()) {
                // 优先使用券自身的来源，否则按所在列表推断
                val sourceType = option.sourceType?.takeIf { couponSourceTypes.contains(it) }
                    ?: couponSourceTypes.firstOrNull { source ->
                        couponsBySource[source].orEmpty().any { it.userCouponId == option.userCouponId }
                    }
                    ?: "system"
                selectedCouponIdBySource[sourceType] = option.userCouponId
                couponSelectionApplied = true
                couponPreview = null
                updatePromoSection()
                updateCouponSummary()
                updateBuyButtonState()
                previewCoupons()
            }
        }
        // Reached whether or not the coupon was found, so the action is consumed and the sheet
        // opens regardless.
        pendingAction = null
        openPayMethodSheet()
    }

    fun clearCouponSelections() {
        // Keys stay in the map with null values, so every source remains present.
        couponSourceTypes.forEach { selectedCouponIdBySource[it] = null }
        couponSelectionApplied = false
        couponPreview = null
        // Called because the promo hint depends on whether the recovery coupon is selected.
        updatePromoSection()
    }

    fun updateBuyButtonState() {
        val plan = selectedPlanId?.let { plansById[it] }
        // With no loaded plan selected, the button is disabled and dimmed to 55% opacity.
        binding!!.buyButton.isEnabled = plan != null
        binding!!.buyButton.alpha = if (plan != null) 1f else 0.55f
        binding!!.buyButton.text = if (plan == null) "请选择套餐" else "立即购买 ￥${formatPrice(computePayableAmount())}"
        updateCouponSummary()
    }

    fun updateCouponSummary() {
        // Hidden coupons and an unselected plan both hide the card and the price panel.
        if (couponsHidden) {
            binding!!.couponSummaryCard.visibility = View.GONE
            binding!!.orderPriceSummaryPanel.visibility = View.GONE
            return
        }
        if (!planSelected) {
            binding!!.couponSummaryCard.visibility = View.GONE
            binding!!.orderPriceSummaryPanel.visibility = View.GONE
            return
        }
        val plan = selectedPlanId?.let { plansById[it] }
        // Original and discount amounts come from the server preview when present. Otherwise they
        // are the plan price and zero.
        val originalAmount = couponPreview?.orderAmount?.let(::parseDecimal) ?: getPlanPrice(plan)
        val discountAmount = couponPreview?.discountAmount?.let(::parseDecimal) ?: BigDecimal.ZERO
        val payableAmount = computePayableAmount()
        val selectedCoupons = getSelectedCoupons()
        val selectableCount = countSelectableCoupons()
        val shouldShow = plan != null
        binding!!.couponSummaryCard.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (!shouldShow) {
            binding!!.orderPriceSummaryPanel.visibility = View.GONE
            return
        }
        // The first matching state wins. For example, three selectable coupons with none chosen
        // shows "3 张可用", and two chosen shows "已选 2 张".
        binding!!.couponSummaryText.text = when {
            couponLoading -> "正在加载优惠券"
            couponError -> "优惠券加载失败"
            selectableCount == 0 -> "该套餐暂无可用优惠券"
            selectedCoupons.isEmpty() -> "${selectableCount} 张可用"
            else -> "已选 ${selectedCoupons.size} 张"
        }
        var detail = when {
            couponLoading -> "正在为当前套餐匹配优惠券"
            couponError -> "网络异常，点击重试"
            selectableCount != 0 && selectedCoupons.isNotEmpty() ->
                selectedCoupons.joinToString("、", transform = PlanFilter(this, 5))
            else -> ""
        }
        // Bonus days show only when the bonus is active and positive. They are appended to the
        // coupon names, or used alone when no coupon is chosen.
        val recoveryDays = recoveryStatus?.takeIf { hasActiveBonus(it) }?.bonusDays?.takeIf { it > 0 }
        if (!couponLoading && !couponError && selectableCount != 0) {
            if (recoveryDays != null && detail.isNotBlank()) {
                detail = "$detail · 额外赠送${recoveryDays}天"
            } else if (recoveryDays != null) {
                detail = "购买99套餐额外赠送${recoveryDays}天"
            }
        }
        binding!!.couponSummarySubText.text = detail
        binding!!.couponSummarySubText.visibility = if (detail.isNotBlank()) View.VISIBLE else View.GONE
        // Taps are allowed when an error can be retried or coupons exist, but never while loading.
        val allowPick = !couponLoading && (couponError || selectableCount > 0)
        binding!!.couponSummaryCard.isEnabled = allowPick
        binding!!.couponSummaryText.isEnabled = allowPick
        binding!!.couponSummaryCard.alpha = if (couponLoading) 0.72f else 1f
        binding!!.couponActionText.visibility = if (allowPick) View.VISIBLE else View.GONE
        binding!!.couponActionText.text = when {
            couponError -> "重试"
            selectedCoupons.isEmpty() -> "去使用"
            else -> "更换"
        }
        // The price breakdown shows only when at least one loaded coupon is selected.
        binding!!.orderPriceSummaryPanel.visibility = if (selectedCoupons.isEmpty()) View.GONE else View.VISIBLE
        binding!!.orderOriginalAmountText.text = "￥${formatPrice(originalAmount)}"
        binding!!.orderDiscountAmountText.text =
            if (discountAmount > BigDecimal.ZERO) "-￥${formatPrice(discountAmount)}" else "￥0"
        binding!!.orderPayableAmountText.text = "￥${formatPrice(payableAmount)}"
    }

    fun updatePlanCards() {
        // A fresh slot mapping is used for every card, so the selected tags follow the current
        // plan list and recovery status.
        val slots = resolvePlanSlots()
        updatePlanCardSelection(binding!!.newUserPromoCard, binding!!.newUserPromoSelectedTag, slots.promo?.id)
        updatePlanCardSelection(binding!!.newUserMonthCard, binding!!.newUserMonthSelectedTag, slots.month?.id)
        updatePlanCardSelection(binding!!.newUserQuarterCard, binding!!.newUserQuarterSelectedTag, slots.quarter?.id)
        updatePlanCardSelection(binding!!.newUserHalfYearCard, binding!!.newUserHalfYearSelectedTag, slots.halfYear?.id)
        updatePlanCardSelection(binding!!.newUserYearCard, binding!!.newUserYearSelectedTag, slots.year?.id)
        updatePlanCardSelection(binding!!.newUserLifetimeCard, binding!!.newUserLifetimeSelectedTag, slots.lifetime?.id)

        // 月卡建议只在选中月卡且有文案时显示
        val monthAdviceVisible = binding!!.newUserPromoCard.visibility == View.VISIBLE &&
            binding!!.newUserMonthCard.visibility == View.VISIBLE &&
            selectedPlanId == slots.month?.id &&
            !binding!!.newUserMonthAdvice.text.isNullOrBlank()
        binding!!.newUserMonthAdvice.visibility = if (monthAdviceVisible) View.VISIBLE else View.GONE
        binding!!.newUserPkYearSelectedTag.visibility = View.GONE
        binding!!.newUserPkLifetimeSelectedTag.visibility = View.GONE

        // 按两列网格重新排布可见卡片，span 为 2 的卡片独占一行。
        if (binding!!.newUserPromoCard.parent is GridLayout) {
            var row = 0
            var col = 0

            // Hidden views take no cell. A full-width view starts a new row if the current one is
            // half filled. For example, after the promo card and the month card, visible advice
            // moves to row 2; if the advice is hidden, the quarter card sits beside the month card
            // in row 1.
            fun placeInGrid(view: View, span: Int) {
                if (view.visibility != View.VISIBLE) return
                if (span == 2 && col != 0) {
                    row += 1
                    col = 0
                }
                val params = view.layoutParams as? GridLayout.LayoutParams ?: GridLayout.LayoutParams()
                params.width = 0
                params.height = GridLayout.LayoutParams.WRAP_CONTENT
                params.rowSpec = GridLayout.spec(row, 1)
                params.columnSpec = GridLayout.spec(col, span, 1f)
                // The 5 dp gap goes on the inner side of each half-width cell, and the FAQ card
                // gets a smaller bottom margin.
                val startMargin = if (span == 1 && col == 1) 5 else 0
                val endMargin = if (span == 1 && col == 0) 5 else 0
                val topMargin = if (view == binding!!.newUserMonthAdvice) -2 else 0
                val bottomMargin = if (view == binding!!.newUserFaqCard) 8 else 10
                params.setMargins(
                    scaleDpWithView(startMargin, view),
                    scaleDpWithView(topMargin, view),
                    scaleDpWithView(endMargin, view),
                    scaleDpWithView(bottomMargin, view)
                )
                view.layoutParams = params
                col += span
                if (col >= 2) {
                    row += 1
                    col = 0
                }
            }

            placeInGrid(binding!!.newUserPromoCard, 2)
            placeInGrid(binding!!.newUserMonthCard, 1)
            placeInGrid(binding!!.newUserMonthAdvice, 2)
            placeInGrid(binding!!.newUserQuarterCard, 1)
            placeInGrid(binding!!.newUserHalfYearCard, 1)
            placeInGrid(binding!!.newUserYearCard, 1)
            placeInGrid(binding!!.newUserLifetimeCard, 2)
            placeInGrid(binding!!.newUserFaqCard, 2)
        }
        // Runs last so the hint visibility sees the final card visibility.
        updatePromoSection()
    }

    fun updatePlanCardSelection(planCard: MaterialCardView, selectedTag: View, planId: Long?) {
        // Hidden cards and empty slots never show the selected tag. Visible ones lose stroke and
        // elevation, so the tag is the only selection cue.
        if (planCard.visibility != View.VISIBLE || planId == null) {
            selectedTag.visibility = View.GONE
            return
        }
        val selected = selectedPlanId == planId
        planCard.strokeWidth = 0
        planCard.strokeColor = Color.TRANSPARENT
        planCard.cardElevation = 0f
        selectedTag.visibility = if (selected) View.VISIBLE else View.GONE
    }
}

package app.dispatch

import android.content.Intent
import app.ui.util.UrlLauncher
import app.util.DialogUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.Application
import com.solredex.pk.R
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.DeviceOnlineResult
import com.solredex.pk.utils.http.PurchaseRecoveryStatus
import com.solredex.pk.utils.http.SubmitOrderResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 回调类统一封装：
 *  mode = 0                       : purchase-recovery
 *  mode = 1                       : device online
 *  mode = 2                       : submitOrder
 */
internal class MainCallback<T>(
    private val activity: MainActivity,
    private val mode: Int,
) : Callback<T> {

    /**
     * Failure path per mode. Mode 0 clears recoveryRequested, mode 1 ignores errors, and every
     * other mode is treated as submitOrder.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        when (mode) {
            0 -> {
                activity.recoveryStatusRequested = false
                // binding!! throws if the binding is null. Posting to the root view runs the
                // runnable on the main thread.
                activity.binding!!.root.post(MainActivityRunnable(activity, 3))
            }
            1 -> { /* 静默忽略上报失败 */ }
            else -> {
                // pendingFlag is cleared before the finishing check, so it is reset even when no
                // dialog can be shown.
                activity.pendingFlag = false
                if (activity.isFinishing || activity.isDestroyed) return
                DialogUtils.createMessageDialog(activity, t.message ?: "下单失败，请稍后重试").show()
            }
        }
    }

    /**
     * Success path. The casts on the body only check BaseResponse, because the generic argument
     * is erased.
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (mode) {
            0 -> {
                activity.recoveryStatusRequested = false
                if (activity.isFinishing || activity.isDestroyed) return
                val body = response.body() as BaseResponse<PurchaseRecoveryStatus>?
                val status = body?.data
                if (status != null && !activity.recoveryDialogShowing) {
                    val popup = status.popupType
                        .orEmpty()
                        .trim()
                        .let {
                            // Input is trimmed first. "coupon" becomes "coupon5" and "bonus"
                            // becomes "bonus10d"; anything unknown becomes "" and is dropped by
                            // the blank check.
                            when (it) {
                                // 后端类型校验采用精确白名单：兼容常见旧别名，其余未知一律忽略。
                                "coupon" -> "coupon5"
                                "bonus" -> "bonus10d"
                                "coupon5", "countdown", "bonus10d" -> it
                                else -> ""
                            }
                        }.takeIf { it.isNotBlank() }
                        ?.let {
                            // Missing amounts default to 5 yuan and 10 days, e.g. bonusDays = null
                            // gives "领取10天加赠".
                            val discountAmount = status.discountAmount ?: 5
                            val bonusDays = status.bonusDays ?: 10
                            val fallback = when (it) {
                                "bonus10d" -> PurchaseRecoveryPopup(
                                    type = it,
                                    title = "我额外再送您${bonusDays}天使用时间",
                                    message = "您之前看过会员页面，但还没有购买。\n如果您现在购买【99首冲专享】套餐，我就在原本150天的基础上额外再送您${bonusDays}天。算下来一天才6毛钱，超级划算！",
                                    positive = "领取${bonusDays}天加赠",
                                    negative = "暂时不用"
                                )
                                "countdown" -> PurchaseRecoveryPopup(
                                    type = it,
                                    title = "最后24小时，额外优惠还在",
                                    message = "您之前获得的${discountAmount}元首购优惠券和额外${bonusDays}天使用时间，我现在还能为您保留最后一天。\n这两个额外优惠会从现在开始保留24小时。截至到明天的这个时候就失效了，之后不会再补发了。\n如果您准备使用蓝帆，建议您直接冲，有30天退款保障，不需要有任何担心。",
                                    positive = "去领券购买",
                                    negative = "我再想想"
                                )
                                else -> PurchaseRecoveryPopup(
                                    type = it,
                                    title = "我给您留了一张首购优惠券",
                                    message = "我没法再【99首冲专享】套餐额外给你更多时长了，但我可以在上次的基础上送你一张${discountAmount}元优惠券。\n在原本160天的基础上我额外给您减${discountAmount}元。这是我最大的诚意了~",
                                    positive = "去使用优惠券",
                                    negative = "我再想想"
                                )
                            }
                            // Server title, message and buttons win when non-blank; otherwise the
                            // local fallback text is used.
                            PurchaseRecoveryPopup(
                                type = it,
                                title = status.popupTitle.orEmpty().ifBlank { fallback.title },
                                message = status.popupMessage.orEmpty().ifBlank { fallback.message },
                                positive = if (it == "coupon5" || it == "countdown") {
                                    "去领券购买"
                                } else {
                                    // Only bonus10d takes a server primary-button text; coupon5
                                    // and countdown always use "去领券购买".
                                    status.primaryButtonText.orEmpty()
                                        .ifBlank { fallback.positive }
                                },
                                negative = status.secondaryButtonText
                                    .orEmpty()
                                    .ifBlank { fallback.negative }
                            )
                        }
                        ?.takeIf {
                            // eligible == null counts as eligible; only an explicit false hides
                            // the popup.
                            it.type.isNotBlank() &&
                                it.title.isNotBlank() &&
                                it.message.isNotBlank() &&
                                status.eligible != false
                        }
                    if (popup != null) {
                        activity.recoveryDialogShowing = true
                        // The key must match the requestKey passed to newActionDialog. Passing the
                        // activity as owner ties the listener to its lifecycle.
                        activity.supportFragmentManager.setFragmentResultListener(
                            "purchase_recovery_main",
                            activity
                        ) { _, result ->
                            if (result.getBoolean(
                                    com.app.ui.dialog.PromoActionDialog.RESULT_PRIMARY_KEY
                                )
                            ) {
                                // Countdown opens the action directly. The other types first call
                                // a send function.
                                if (popup.type == "countdown") {
                                    openServiceOrAction(activity)
                                } else {
                                    val alreadySent = if (popup.type == "bonus10d") {
                                        sendPurchaseRecoveryBonus10d(
                                            activity
                                        )
                                    } else {
                                        sendPurchaseRecoveryDiscount(
                                            activity
                                        )
                                    }
                                    // openServiceOrAction runs only when the send call returned
                                    // false.
                                    if (!alreadySent) {
                                        openServiceOrAction(activity)
                                    }
                                }
                            }
                        }
                        val imageRes = if (popup.type == "bonus10d") {
                            R.drawable.img_purchase_recovery_bonus10d
                        } else if (popup.type == "countdown" || popup.type == "coupon5") {
                            R.drawable.img_purchase_recovery_coupon_countdown
                        } else {
                            R.drawable.img_purchase_recovery_coupon5
                        }
                        // 仅倒计时弹窗带剩余秒数，且必须为正数。
                        val countdownSeconds = if (popup.type == "countdown") {
                            // A zero, negative or null remainSeconds gives null.
                            status.remainSeconds
                                ?.takeIf { it > 0 }
                        } else {
                            null
                        }
                        // The -20f margin applies only to coupon5.
                        val cardMargin = if (popup.type == "coupon5") -20f else 0f
                        newActionDialog(
                            imageRes = imageRes,
                            title = popup.title,
                            message = popup.message,
                            positiveText = popup.positive,
                            requestKey = "purchase_recovery_main",
                            negativeText = popup.negative,
                            countdownSeconds = countdownSeconds,
                            cardMarginPx = cardMargin
                        ).show(
                            activity.supportFragmentManager,
                            "IllustratedActionDialog"
                        )
                    }
                }
                // Posted whenever the activity is still alive, whether or not a popup was shown.
                activity.binding!!.root.post(MainActivityRunnable(activity, 4))
            }
            1 -> {
                if (activity.isFinishing || activity.isDestroyed) return
                // Errors are dropped silently, like failures in mode 1.
                if (response.isSuccessful) {
                    val body = response.body() as BaseResponse<DeviceOnlineResult>?
                    if (body != null && body.code == 200) {
                        val data = body.data
                        // pendingRedirect makes the broadcast and dialog happen once, even though
                        // polling keeps returning isRemove.
                        if (data != null && data.isRemove && !activity.pendingRedirect) {
                            activity.pendingRedirect = true
                            // setPackage limits delivery of the broadcast to this app's own
                            // package.
                            Application.application.sendBroadcast(
                                Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(Application.application.packageName)
                            )
                            MaterialAlertDialogBuilder(activity)
                                .setTitle(R.string.dialog_logout_title)
                                .setMessage(R.string.dialog_logout_msg)
                                .setPositiveButton(R.string.dialog_logout_ok, MainDialogClickListener(4, activity))
                                .setNegativeButton(R.string.common_cancel, null)
                                .setOnDismissListener(DismissHandler(activity, 1))
                                .show()
                        }
                    }
                }
            }
            else -> {
                // As on failure, pendingFlag is cleared before the lifecycle check.
                activity.pendingFlag = false
                if (activity.isFinishing || activity.isDestroyed) return
                val body = response.body() as BaseResponse<SubmitOrderResult>?
                if (response.isSuccessful && body != null && body.code == 200 && body.data != null) {
                    // payUrl wins; qrcode is used only when payUrl is null or blank.
                    val payUrl = body.data.payUrl.orEmpty().ifBlank { body.data.qrcode.orEmpty() }
                    if (payUrl.isBlank()) {
                        DialogUtils.createMessageDialog(activity, "未获取到支付地址，请稍后重试").show()
                    } else {
                        // Any exception from opening the custom tab becomes a message dialog
                        // instead of propagating.
                        runCatching {
                            UrlLauncher.openInCustomTab(activity, payUrl)
                        }.onFailure {
                            DialogUtils.createMessageDialog(
                                activity,
                                "无法打开支付链接，请检查设备是否可用"
                            ).show()
                        }
                    }
                } else {
                    // The server msg is shown when present, otherwise a generic order-failure
                    // text.
                    val msg = body?.msg.orEmpty().ifBlank { "下单失败，请稍后重试" }
                    DialogUtils.createMessageDialog(activity, msg).show()
                }
            }
        }
    }
}

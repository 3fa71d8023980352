/*
 * Routes taps on the pay screen to the fragment: one listener class serves many buttons, and the
 * index fixed at construction picks the action. Index 0 is checkout. It warns when no plan is
 * selected; otherwise it either shows a purchase-recovery dialog or opens the pay-method sheet
 * directly. Indices 1 to 4 and 13 select an option by position, and 5 and 6 open the coupon
 * dialog. Indices 7 to 12 pass one plan slot's id to onPlanClicked, and any other index shows an
 * alert. All state lives in the fragment; the listener keeps only the fragment and the index.
 */
package app.pay;

import app.callbacks.PayMethodSheetOpener;
import kotlin.Unit;

import android.view.View;

import com.solredex.pk.ui.vip.PayNativeFragment;
import com.solredex.pk.utils.http.PlanInfo;

import java.util.LinkedHashMap;
import java.util.List;

public final class PayPlanClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; values 0 to 13 have their own case, and every other value
     * falls through to the alert.
     */
    public final int index;
    public final PayNativeFragment fragment;

    public PayPlanClickListener(PayNativeFragment payNativeFragment, int index) {
        this.index = index;
        this.fragment = payNativeFragment;
    }

    @Override
    public final void onClick(View view) {
        PayNativeFragment payNativeFragment = this.fragment;
        switch (this.index) {
            case 0: {
                // A null id means no plan has been picked yet, so the warning toast is shown and
                // neither the dialog nor the pay sheet opens.
                Number selectedPlanId = payNativeFragment.getSelectedPlanId();
                if (selectedPlanId == null) {
                    payNativeFragment.showWarningToast("\u8bf7\u5148\u9009\u62e9\u5957\u9910");
                } else {
                    long planId = selectedPlanId.longValue();
                    LinkedHashMap plansById = payNativeFragment.getPlansById();
                    // The long id is boxed to match the map's keys. A missing entry leaves
                    // showRecovery false, so the pay sheet opens without the dialog.
                    PlanInfo planInfo = (PlanInfo) plansById.get(planId);
                    boolean showRecovery = false;
                    if (planInfo != null) {
                        // The plan slots are resolved again on each tap, so the check uses
                        // whatever slots the fragment currently builds.
                        PlanInfo firstPlan = payNativeFragment.resolvePlanSlots().getPromo();
                        // The offer dialog only appears while the first slot's plan is listed and a monthly plan was picked
                        showRecovery = firstPlan != null && plansById.containsKey(Long.valueOf(firstPlan.getId()))
                                && PayNativeFragment.isMonthPlan(planInfo);
                    }
                    // Example: with the promo plan listed and a monthly plan selected,
                    // showRecovery is true and the dialog appears. With a quarterly plan selected,
                    // or no promo slot, openPayMethodSheet runs straight away.
                    if (showRecovery) {
                        // Confirming reselects the promo plan and opens the pay sheet
                        // (selectPurchaseRecoveryAndOpenPayMethodSheet).
                        payNativeFragment.showPurchaseRecoveryDialog("\u9996\u8d2d\u4f18\u60e0\u53ea\u6709\u8fd9\u4e00\u6b21",
                                "\u5982\u679c\u60a8\u73b0\u5728\u9009\u62e9\u8d2d\u4e70\u3010\u6708\u5361\u5957\u9910\u3011\uff0c\u4e4b\u540e\u5c06\u4e0d\u518d\u663e\u793a\u3010\u4e703\u90012\u51715\u4e2a\u6708\u4ec599\u5143\u3011\u65b0\u7528\u6237\u7684\u9996\u51b2\u6d3b\u52a8\u3002\n\n5\u4e2a\u670899\u5143\u5e73\u5747\u6bcf\u6708\u4ec519.8\u5143\uff0c\u5e76\u4e1430\u5929\u9000\u6b3e\u4fdd\u969c\uff0c\u6bd4\u5355\u72ec\u8d2d\u4e701\u4e2a\u670839\u5143\u66f4\u5212\u7b97\uff0c\u8fd9\u4e2a\u7cfb\u7edf\u63d0\u9192\u4e0d\u662f\u5728\u5411\u60a8\u5f3a\u884c\u9500\u552e\uff0c\u9009\u62e9\u6743\u5728\u60a8\uff0c\u53ea\u662f\u6709\u5f88\u591a\u8001\u5ba2\u6237\u5728\u5ba2\u670d\u7a97\u53e3\u95ee\u6211\u4e3a\u4ec0\u4e48\u4e0d\u80fd\u7ee7\u7eed\u8d2d\u4e7099\u5143\u5957\u9910\u3002\u6211\u5728\u8fd9\u5411\u60a8\u627f\u8bfa99\u771f\u7684\u9876\uff01",
                                "\u7ee7\u7eed\u8d2d\u4e70", "\u4e7099\uff01", () -> {
                                    // Cancelling the retention dialog keeps the chosen plan and opens the pay sheet.
                                    new PayMethodSheetOpener(payNativeFragment).invoke();
                                    // Both dialog callbacks are Kotlin function objects, so each
                                    // must return Unit.INSTANCE after doing its work.
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    payNativeFragment.selectPurchaseRecoveryAndOpenPayMethodSheet();
                                    return Unit.INSTANCE;
                                });
                    } else {
                        payNativeFragment.openPayMethodSheet();
                    }
                }
                return;
            }
            // Taps 1 to 4 select the option at the same position; index 13 is the one that selects
            // position 0.
            case 1: {
                List list = PayNativeFragment.DATE_FORMATS;
                payNativeFragment.selectOption(1);
                return;
            }
            case 2: {
                List list = PayNativeFragment.DATE_FORMATS;
                payNativeFragment.selectOption(2);
                return;
            }
            case 3: {
                List list = PayNativeFragment.DATE_FORMATS;
                payNativeFragment.selectOption(3);
                return;
            }
            case 4: {
                List list = PayNativeFragment.DATE_FORMATS;
                payNativeFragment.selectOption(4);
                return;
            }
            // Two separate indices share the coupon dialog.
            case 5:
            case 6: {
                List list = PayNativeFragment.DATE_FORMATS;
                payNativeFragment.showCouponDialog();
                return;
            }
            // Indices 7 to 12 each read one slot from resolvePlanSlots. An empty slot sends null
            // to onPlanClicked instead of an id, so the fragment decides how a missing plan is
            // handled.
            case 7: {
                PlanInfo planInfo = payNativeFragment.resolvePlanSlots().getPromo();
                payNativeFragment.onPlanClicked(planInfo != null ? Long.valueOf(planInfo.getId()) : null);
                return;
            }
            case 8: {
                PlanInfo planInfo = payNativeFragment.resolvePlanSlots().getMonth();
                payNativeFragment.onPlanClicked(planInfo != null ? Long.valueOf(planInfo.getId()) : null);
                return;
            }
            case 9: {
                PlanInfo planInfo = payNativeFragment.resolvePlanSlots().getQuarter();
                payNativeFragment.onPlanClicked(planInfo != null ? Long.valueOf(planInfo.getId()) : null);
                return;
            }
            case 10: {
                PlanInfo planInfo = payNativeFragment.resolvePlanSlots().getHalfYear();
                payNativeFragment.onPlanClicked(planInfo != null ? Long.valueOf(planInfo.getId()) : null);
                return;
            }
            case 11: {
                PlanInfo planInfo = payNativeFragment.resolvePlanSlots().getYear();
                payNativeFragment.onPlanClicked(planInfo != null ? Long.valueOf(planInfo.getId()) : null);
                return;
            }
            case 12: {
                PlanInfo planInfo = payNativeFragment.resolvePlanSlots().getLifetime();
                payNativeFragment.onPlanClicked(planInfo != null ? Long.valueOf(planInfo.getId()) : null);
                return;
            }
            case 13: {
                List list = PayNativeFragment.DATE_FORMATS;
                payNativeFragment.selectOption(0);
                return;
            }
            // Any index outside 0 to 13 shows an alert built from two string resource ids.
            default: {
                List list = PayNativeFragment.DATE_FORMATS;
                payNativeFragment.showAlert(2131886862, 2131886863);
                return;
            }
        }
    }
}

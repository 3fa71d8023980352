package app.pay;

import handlers.OrderStatusCallback;
import paystate.PayState;
import tasks.ApiAvailabilityTask;

import com.solredex.pk.ui.vip.PayNativeFragment;
import com.solredex.pk.utils.http.HttpUtils;

import java.util.List;

/**
 * index selects the task, and indices 2 and 3 run the same theme update.
 */
public final class PayRunnable implements Runnable {
    public final int index;
    public final PayNativeFragment fragment;

    public PayRunnable(PayNativeFragment payNativeFragment, int index) {
        this.index = index;
        this.fragment = payNativeFragment;
    }

    @Override
    public final void run() {
        PayNativeFragment payNativeFragment = this.fragment;
        switch (this.index) {
            case 3: {
                // The theme work is skipped while binding is null.
                if (payNativeFragment.binding != null) {
                    payNativeFragment.applyStyling();
                }
                return;
            }
            case 2: {
                if (payNativeFragment.binding != null) {
                    payNativeFragment.applyStyling();
                }
                return;
            }
            case 1: {
                // isPayDialogShowing is set before the request, so a repeated post does nothing
                // until that flag is cleared. The paywall timer is also stopped here.
                if (payNativeFragment.binding != null && !payNativeFragment.isPaywallBlocked && !payNativeFragment.isPayDialogShowing && PayState.isRecoveryEligible()) {
                    payNativeFragment.isPayDialogShowing = true;
                    payNativeFragment.paywallTimerActive = false;
                    payNativeFragment.paywallTimerSeconds = null;
                    PayNativeFragment.createApiService().markPurchaseRecoveryPaywallView30s().enqueue(new PayNativeCallback(payNativeFragment, 3));
                }
                return;
            }
            case 0: {
                String orderId = payNativeFragment.pendingOrderId;
                if (orderId != null) {
                    // Without a pending order id, no query is sent.
                    PayNativeFragment.createApiService().queryOrder(orderId).enqueue(new OrderStatusCallback(18, payNativeFragment, orderId));
                }
                return;
            }
            default: {
                List list = PayNativeFragment.DATE_FORMATS;
                boolean apiAvailable = HttpUtils.INSTANCE.ensureRequiredApiAvailable("plan/query/current-new");
                // The availability result is not used on this thread but handed to the handler.
                payNativeFragment.handler.post(new ApiAvailabilityTask(payNativeFragment, apiAvailable, 1));
                return;
            }
        }
    }
}

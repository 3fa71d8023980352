package tasks

import android.view.View
import app.pay.PayNativeCallback
import com.solredex.pk.ui.vip.PayNativeFragment

/**
 * Back on the main thread after the API server was probed for the plan list: loads the plans when
 * it answers, otherwise ends the loading state with the empty text and a warning. [kind] 1 is the
 * membership page.
 */
class ApiAvailabilityTask(
    private val fragment: PayNativeFragment,
    private val apiAvailable: Boolean,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                // The view may be gone by the time the probe returns.
                val binding = fragment.binding ?: return
                if (apiAvailable) {
                    PayNativeFragment.createApiService().getCurrentNewUserPlanList()
                        .enqueue(PayNativeCallback(fragment, 4))
                } else {
                    binding.planLoading.visibility = View.GONE
                    binding.planEmptyText.visibility = View.VISIBLE
                    fragment.showWarningToast("套餐加载失败，请检查网络后重试")
                }
            }
            else -> throw IllegalArgumentException("no availability step for kind $kind")
        }
    }
}

/*
 * Packs several unrelated tasks into one Runnable chosen by caseId. Each case casts target to the
 * type it needs and uses flag. The secondary constructor fixes caseId at 6 for chat fragments. In
 * case 1, a true flag requests the new-user plan list and delivers the result through
 * PayNativeCallback with id 4; a false flag hides the loader and shows a warning.
 */
package app.connect

import android.view.View
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.AudioStreamImpl
import com.google.android.material.internal.ViewUtils
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.ui.vip.PayNativeFragment
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.salesiqembed.ZohoSalesIQ
import io.appmetrica.analytics.impl.nc
import app.pay.PayNativeCallback

/** 按 caseId 分发执行的 Runnable。 */
class RunnableAction : Runnable {
    /**
     * Ids 0 to 6 have branches; any other value treats target as a PrechatFormFragment.
     */
    val caseId: Int
    val flag: Boolean
    val target: Any?
    constructor(target: Any?, flag: Boolean, caseId: Int) {
        this.caseId = caseId
        this.flag = flag
        this.target = target
    }
    override fun run() {
        when (caseId) {
            0 -> {
                // The launcher call is skipped once the fragment is no longer added, and any
                // exception it throws is swallowed by runCatching.
                if ((target as ConnectFragment).isAdded) {
                    runCatching {
                        ZohoSalesIQ.showLauncher(flag)
                    }
                }
            }
            1 -> {
                (target as PayNativeFragment).apply {
                    // Returns without doing anything if the fragment's binding is already null.
                    val b = binding ?: return
                    if (flag) {
                        PayNativeFragment.createApiService().getCurrentNewUserPlanList().enqueue(PayNativeCallback(this, 4))
                    } else {
                        b.planLoading.visibility = View.GONE
                        showWarningToast("套餐接口不可用，请稍后重试")
                    }
                }
            }
            // Cases 2 to 5 forward target and flag unchanged to a static method of the target's
            // class.
            2 -> Camera2CameraControl.e(target as Camera2CameraControl, flag)
            3 -> AudioStreamImpl.a(target as AudioStream.AudioStreamCallback, flag)
            4 -> ViewUtils.a(target as View, flag)
            5 -> nc.a(target as nc, flag)
            6 -> {
                (target as ChatFragment).apply {
                    if (flag) C0()
                }
            }
            else -> (target as PrechatFormFragment).apply {
                // flag only controls the scroll to position 0; e_2.hide() runs in either case.
                if (flag) a.scrollToPosition(0)
                e_2.hide()
            }
        }
    }
    constructor(fragment: ChatFragment, flag: Boolean) : this(fragment, flag, 6)
}

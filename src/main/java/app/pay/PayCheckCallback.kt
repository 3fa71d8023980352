/*
 * Handles the user-info reply to a payment check for one order and decides what a
 * PayNativeFragment shows next. Failed, unsuccessful or empty replies go straight to
 * showPaymentSuccess. A usable reply is first cached as JSON under "user" in TVPrefs. After that,
 * only a paid user with memType "0" and no email gets a dialog, at most once per order number,
 * whose positive button goes to PayDialogActionListener.
 */
package app.pay

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.solredex.pk.entity.User
import com.solredex.pk.ui.vip.PayNativeFragment
import com.solredex.pk.utils.http.BaseResponse
import app.handlers.PayDialogActionListener
import app.util.AppContextHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayCheckCallback(
    private val fragment: PayNativeFragment,
    private val orderNo: String,
) : Callback<BaseResponse<User.UserBasicInfo>> {
    override fun onFailure(call: Call<BaseResponse<User.UserBasicInfo>>, t: Throwable) {
        // With the fragment's binding gone nothing is shown; otherwise a network failure still
        // ends at the success view.
        if (fragment.binding == null) return
        fragment.showPaymentSuccess()
    }

    override fun onResponse(
        call: Call<BaseResponse<User.UserBasicInfo>>,
        response: Response<BaseResponse<User.UserBasicInfo>>
    ) {
        if (fragment.binding == null) return
        val body = response.body()
        val data = body?.data
        // Needs a 2xx HTTP status, a body whose code is 200, and non-null data.
        if (!response.raw().isSuccessful || body == null || body.code != 200 || data == null) {
            fragment.showPaymentSuccess()
            return
        }

        // Written synchronously with commit, so the cached user is saved before any branch below
        // returns.
        AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE).edit(commit = true) {
            putString("user", Gson().toJson(data))
        }

        val memType = data.memType
        val email = data.email ?: ""
        if (memType != "0" || email.isNotBlank()) {
            fragment.showPaymentSuccess()
            return
        }

        // Example: "1", " TRUE " and "Paid" count as paid; null, "0" and "yes" do not.
        val isPaid = (data.isPay ?: "").trim().let { raw ->
            raw == "1" || raw.equals("true", ignoreCase = true) || raw.equals("paid", ignoreCase = true)
        }
        if (!isPaid) {
            fragment.showPaymentSuccess()
            return
        }

        val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS or Context.MODE_PRIVATE)
        val lastDialogOrder = prefs.getString("guest_bind_paid_dialog_order_no", "").orEmpty()
        // The stored order number lets the prompt appear once per order; a later check of the same
        // order shows the success view instead.
        if (lastDialogOrder == orderNo) {
            fragment.showPaymentSuccess()
            return
        }
        if (orderNo.isNotBlank()) {
            AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS or Context.MODE_PRIVATE).edit(commit = true) {
                putString("guest_bind_paid_dialog_order_no", orderNo)
            }
        }

        // If the fragment is detached or has no context, neither the dialog nor the success view
        // is shown.
        if (fragment.isAdded && fragment.binding != null) {
            val ctx = fragment.context ?: return
            val dialog = MaterialAlertDialogBuilder(ctx)
                .setTitle("会员开通成功")
                .setMessage("为了保护您的会员权益，建议立即绑定邮箱为帐号设置密码。\n\n绑定后，即使你更换设备、重新安装App，也能登录账号恢复会员，不然我怕你会丢失会员权益")
                .setNegativeButton("稍后再说", null)
                .setPositiveButton("去绑定", PayDialogActionListener(fragment))
                .show()
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(ctx, 2131100537))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(ctx, 2131100594))
        }
    }
}

/*
 * Handles the user-info response. Failed HTTP calls, non-200 codes and missing data are ignored.
 * Otherwise the new user is saved as JSON and the expiry views are refreshed. It may show a
 * bind-email reminder and a membership-expired dialog, and then refreshes the daily-free status.
 */
package app.connect

import androidx.navigation.fragment.findNavController
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import app.crash.GuestBindReminder
import app.crash.UserPrefs
import app.crash.UserStatus
import app.util.AppContextHolder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.utils.http.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UserInfoCallback(private val fragment: ConnectFragment) : Callback<BaseResponse<User.UserBasicInfo>> {
    override fun onResponse(
        call: Call<BaseResponse<User.UserBasicInfo>>,
        response: Response<BaseResponse<User.UserBasicInfo>>,
    ) {
        if (!response.isSuccessful) return
        val payload = response.body()?.takeIf { it.code == 200 }
            ?: return
        val user = payload.data ?: return
        // Reads the user held before this response, and treats any exception from that read as no
        // previous user.
        val oldUser = runCatching { UserPrefs.getCurrentUser() }.getOrNull()
        // This is true only when the same paid user was unexpired before and is expired now, so
        // membership has just lapsed.
        val shouldBindMembership = oldUser != null &&
            oldUser.id == user.id &&
            UserStatus.isPaid(oldUser) &&
            UserStatus.isPaid(user) &&
            !UserStatus.isExpired(oldUser) &&
            UserStatus.isExpired(user)
        val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE)
        // commit = true writes synchronously before the fragment's refresh calls that follow.
        prefs.edit(commit = true) {
            putString("user", Gson().toJson(user))
        }
        fragment.updateExpireVisibility()
        // The reminder is recorded before the dialog is shown, and only while the fragment is
        // attached and has a binding.
        if (fragment.isAdded && fragment.binding != null && GuestBindReminder.shouldShowGuestBindReminder(user)) {
            GuestBindReminder.recordGuestBindReminder()
            fragment.context?.let { context ->
                MaterialAlertDialogBuilder(context)
                    .setTitle("建议绑定账号")
                    .setMessage("您已经购买会员，但还没有绑定邮箱，存在会员遗失风险。")
                    .setNegativeButton("下次再说", null)
                    .setPositiveButton("去绑定") { _, _ ->
                        if (fragment.isAdded && fragment.binding != null) {
                            // The fragment is checked again because the tap can come after the
                            // fragment has been detached.
                            fragment.findNavController().navigate(R.id.bindEmailFragment)
                        }
                    }
                    .show()
                    .apply {
                        // Buttons are recoloured after show() because getButton returns null until
                        // the dialog is created.
                        getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(context, R.color.gray_25))
                        getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(context, R.color.purple_400))
                    }
            }
        }
        // Posting defers the call to the view's queue; if there is no binding, nothing is
        // scheduled.
        fragment.binding?.root?.post { fragment.startExpireJob() }
        if (shouldBindMembership) {
            fragment.binding?.root?.post { fragment.showMembershipExpiredDialog() }
        }
        // This runs even when the fragment has no binding.
        fragment.refreshDailyFreeStatus()
    }

    /**
     * Network failures are ignored, so the stored user and the UI stay as they were.
     */
    override fun onFailure(call: Call<BaseResponse<User.UserBasicInfo>>, t: Throwable) {
    }
}

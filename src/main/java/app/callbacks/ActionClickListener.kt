/*
 * Routes clicks from many unrelated screens through one View.OnClickListener: the constructor's
 * kind picks a branch in onClick, and target is cast to the type that branch expects. Most
 * branches hand straight off to the target: they dismiss dialogs and snackbars, open URLs, start
 * activities, toggle expandable rows or navigate. A few launch coroutine tasks on an app-wide or
 * lifecycle scope. Kind 0 closes the screenshot overlay built by MiscClickListener kind 1; it
 * pairs with MiscClickListener kind 0, which closes the same overlay and sets the opposite
 * AppState flag. The listener keeps no state beyond its two constructor values, so one instance
 * can serve repeated clicks.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.SplashActivity
import com.solredex.pk.ui.dashboard.OverviewFragment
import com.solredex.pk.ui.debug.DebugActivity
import com.solredex.pk.ui.debug.VPNScanActivity
import com.solredex.pk.ui.main.ConfigurationFragment
import com.solredex.pk.ui.profile.QRScanActivity
import com.solredex.pk.ui.profileoverride.PerAppProxyActivity
import com.solredex.pk.ui.profileoverride.ProfileOverrideActivity
import com.solredex.pk.ui.system.DailyFreeFragment
import com.solredex.pk.ui.system.DeviceFragment
import com.solredex.pk.ui.system.PointConvertNativeFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import com.zoho.livechat.android.databinding.SiqLauncherBinding
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.viewholders.ResourceHeaderViewHolder
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.activities.MobilistenImageViewerActivity
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesInlineFormViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesRequestLogViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesResourceSharingViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import app.chat.sync.OverlayDismissedTask
import app.chat.ui3.ChatFragmentResultListener
import app.chat.ui3.PendingChatLoadJob
import app.connect.GroupItemHolderRef
import app.connect.GroupItemViewHolder
import app.crash.UserPrefs
import app.crash.UserStatus
import coroutines.CoroutineLauncher
import app.launcher.LauncherToggle
import app.person.actions.ActionItem
import app.person.actions.DailyFreeCallback
import app.resource.TypedResource
import kotlinx.coroutines.Dispatchers
import app.scope.AppScope
import app.dispatch.SplashProbeEnabled
import unnamed.MessageType
import unnamed.ToastHelper
import rendalin.ProxyGroupViewHolder
import rendalin.ProxyItemHolder

/**
 * Click listener shared by many views; [kind] selects the action performed on [target].
 */
class ActionClickListener(
    val kind: Int,
    val target: Any?
) : View.OnClickListener {

    /**
     * The kind and target must match. Each branch casts target without a check, so a mismatched
     * pair throws ClassCastException on the first click, not at construction.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val view = target as View
                // The overlay window added by MiscClickListener kind 1 is removed through the
                // current activity's WindowManager; removeViewImmediate detaches it before this
                // method continues.
                val wm = AppState.currentActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.removeViewImmediate(view)

                // True when the overlay is dismissed on any screen other than ChatActivity. The
                // flag goes to OverlayDismissedTask, which is launched on the app-wide scope so it
                // is not tied to this view.
                val outsideChat = AppState.currentActivity !is ChatActivity
                CoroutineLauncher.launch(AppScope.instance, null, null, OverlayDismissedTask(outsideChat, null), 3)
                // The send path sets AppState to false, while the close icon (MiscClickListener
                // kind 0) sets it to true, so the overlay's two exits leave different states.
                AppState.setState(false)
            }
            1 -> {
                val holder = target as MessagesInlineFormViewHolder
                // Returns without doing anything when q0 is null.
                val inlineFormFragment = holder.q0 ?: return

                val newFragment = PrechatFormFragment()
                // The result listener is registered before the form fragment is added, so the
                // form's result has a receiver. With inlineFormFragment as lifecycle owner, the
                // listener is removed when that fragment is destroyed.
                inlineFormFragment.parentFragmentManager.setFragmentResultListener(
                    "chat_fragment_result_listener",
                    inlineFormFragment,
                    ChatFragmentResultListener(inlineFormFragment)
                )
                val args = Bundle()
                // Both keys are read from d_2; when d_2 is null, chid and acknowledgement_key are
                // both put as null.
                args.putString("chid", inlineFormFragment.d_2?.chid)
                val chat: SalesIQChat? = inlineFormFragment.d_2
                args.putString("acknowledgement_key", chat?.convID)
                args.putBoolean("is_inline_form", true)
                newFragment.arguments = args

                // Commits only while the fragment is attached to an activity.
                // commitAllowingStateLoss lets the transaction run even after state was saved, but
                // it can then be lost if the activity is recreated.
                if (inlineFormFragment.activity != null) {
                    inlineFormFragment.parentFragmentManager
                        .beginTransaction()
                        .add(com.zoho.livechat.android.R.id.launcher_container, newFragment, PrechatFormFragment::class.java.name)
                        .addToBackStack(PrechatFormFragment::class.java.name)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss()
                }
            }
            2 -> {
                val holder = target as MessagesRequestLogViewHolder
                val requestLogFragment = holder.q0 ?: return
                // PendingChatLoadJob runs on the IO dispatcher inside the fragment's lifecycle
                // scope, so it is cancelled when that fragment is destroyed.
                requestLogFragment.lifecycleScope.launch(Dispatchers.IO) {
                    with(PendingChatLoadJob(requestLogFragment)) { invoke() }
                }
            }
            3 -> {
                val holder = target as MessagesResourceSharingViewHolder
                // The click is forwarded to the holder's own handler with the same view.
                holder.onClick(v)
            }
            4 -> {
                val action = target as Message.Meta.DisplayCard.Action
                // Kinds 4 and 5 both open a URL: kind 4 takes it from a display-card action's
                // link, kind 5 from a plain string target.
                LiveChatUtil.openUrl(action.link)
            }
            5 -> {
                val url = target as String
                LiveChatUtil.openUrl(url)
            }
            6 -> {
                val splashActivity = target as SplashActivity
                val retryButton = splashActivity.retryButton
                // The retry button is disabled before the probe starts, so repeated taps cannot
                // launch overlapping probes while it stays disabled.
                retryButton.isEnabled = false
                CoroutineLauncher.launch(splashActivity.lifecycleScope, null, null, SplashProbeEnabled(splashActivity, null), 3)
            }
            7 -> {
                // Any zero-argument function is accepted; its return value is ignored.
                val callback = target as Function0<*>
                callback.invoke()
            }
            8 -> {
                val dialog = target as AlertDialog
                dialog.dismiss()
            }
            9 -> {
                val holder = target as GroupItemHolderRef
                // Expands the group when its item list is not visible and collapses it otherwise.
                // For example, a GONE list gives isVisible false, which leads to toggle(true).
                val element = holder.binding.itemList
                val isVisible = element.getVisibility() == View.VISIBLE
                holder.toggle(!isVisible)
            }
            10 -> {
                val holder = target as GroupItemViewHolder
                // Read-only group policy: only a warning toast is shown, and the group itself is
                // left unchanged.
                val message = holder.binding.getRoot().getContext().getString(R.string.group_policy_readonly)
                ToastHelper.show(
                    holder.binding.getRoot().getContext(),
                    message,
                    MessageType.WARNING
                )
            }
            11 -> {
                // Same visibility toggle as kind 9, applied to proxy item rows.
                val holder = target as ProxyItemHolder
                val element = holder.binding.itemList
                val isVisible = element.getVisibility() == View.VISIBLE
                holder.toggle(!isVisible)
            }
            12 -> {
                // Same read-only warning as kind 10, for proxy group rows.
                val holder = target as ProxyGroupViewHolder
                val message = holder.binding.getRoot().getContext().getString(R.string.group_policy_readonly)
                ToastHelper.show(
                    holder.binding.getRoot().getContext(),
                    message,
                    MessageType.WARNING
                )
            }
            13 -> {
                val holder = target as OverviewFragment.Holder
                // Flips the profile selection control on the holder's binding.
                holder.binding.profileSelected.toggle()
            }
            14 -> {
                val activity = target as DebugActivity
                activity.startActivity(Intent(activity, VPNScanActivity::class.java))
            }
            15 -> {
                val snackbar = target as Snackbar
                snackbar.dismiss()
            }
            16 -> {
                val configFragment = target as ConfigurationFragment
                // A new AddProfileDialog is created for each click and shown on the fragment's
                // child fragment manager under the tag add_profile.
                val dialog = ConfigurationFragment.AddProfileDialog()
                dialog.show(configFragment.childFragmentManager, "add_profile")
            }
            17 -> {
                val launcher = (target as QRScanActivity).pickImage
                launcher.launch("image/*")
            }
            18 -> {
                val activity = target as ProfileOverrideActivity
                // Opens the per-app proxy screen from the profile override screen.
                activity.startActivity(Intent(activity, PerAppProxyActivity::class.java))
            }
            20 -> {
                val fragment = target as DeviceFragment
                // Runs the fragment's device load again on each click.
                fragment.loadDevices()
            }
            21 -> {
                val item = target as ActionItem
                // Runs the action held by the item.
                item.action()
            }
            22 -> {
                val fragment = target as PointConvertNativeFragment
                val context = fragment.getContext()
                // No dialog is shown when the fragment is detached and has no context. The
                // dialog's only button has no listener and just closes it.
                if (context != null) {
                    MaterialAlertDialogBuilder(context)
                        .setTitle("获取积分")
                        .setMessage("可在任务页完成每日活动获得积分，完成后回到此页可兑换使用时长。")
                        .setPositiveButton("知道了", null)
                        .show()
                }
            }
            24 -> {
                val binding = target as SiqLauncherBinding
                // Passes true and a LauncherToggle of kind 9 that wraps the same binding.
                binding.b.q(true, LauncherToggle(9, binding))
            }
            25 -> {
                val holder = target as ResourceHeaderViewHolder
                val resource = holder.e_2
                // Only a cached resource of kind Article triggers callback a with its type. Any
                // other resource, or none at all, only flips the arrow below.
                if (resource != null && resource.cached) {
                    if (resource.resource === TypedResource.Kind.Article) {
                        holder.a.invoke(holder.e_2!!.type)
                    }
                }

                // f is inverted on each click and chooses the arrow: true shows ic_up and false
                // shows ic_down, so two clicks restore the first icon.
                holder.f = !holder.f
                val imageView = holder.d
                if (holder.f) {
                    imageView.setImageResource(com.zoho.livechat.android.R.drawable.ic_up)
                } else {
                    imageView.setImageResource(com.zoho.livechat.android.R.drawable.ic_down)
                }
            }
            26 -> {
                // The NavController is looked up from the clicked view itself, so the view must
                // sit inside a navigation host, and target must be a NavDirections.
                Navigation.findNavController(v).navigate(target as NavDirections)
            }
            28 -> {
                val imageViewerActivity = target as MobilistenImageViewerActivity
                // Finishes the image viewer and plays any shared-element return transition.
                imageViewerActivity.supportFinishAfterTransition()
            }
            else -> {
                // Every kind without its own branch, including 19, 23 and 27, lands here and
                // expects a PrechatFormFragment.
                val dorvenoFormFragment = target as PrechatFormFragment
                dorvenoFormFragment.w()
            }
        }
    }
}

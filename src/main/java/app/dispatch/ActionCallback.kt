/*
 * Routes several unrelated callback interfaces through one class that holds three untyped values
 * and a variant number. Each callback casts those values to the types it expects, so the creating
 * code must fill them to match the callback that will fire. Popup-menu clicks work on a
 * configuration list row. Fragment results either record and act on a purchase-recovery dialog or
 * handle an update dialog. The future, function and cancellation callbacks forward the stored
 * values, with the completer or input, to outside helpers.
 */
package app.dispatch

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.camera.core.DynamicRange
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.os.CancellationSignal
import androidx.fragment.app.FragmentResultListener
import androidx.transition.FragmentTransitionSupport
import androidx.transition.Transition
import androidx.work.ListenableFutureKt
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.solredex.pk.R
import com.solredex.pk.database.Profile
import com.solredex.pk.entity.User
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.main.ConfigurationFragment
import com.solredex.pk.ui.main.DeleteLocalTask
import com.solredex.pk.ui.main.DeleteOnlineTask
import com.solredex.pk.ui.main.TestRecordTask
import com.solredex.pk.utils.http.PurchaseRecoveryStatus
import app.actions.ActionRunnable
import app.crash.UserPrefs
import app.util.AppContextHolder
import app.ui.util.UrlLauncher
import app.update.ContentPresenter
import app.update.UpdateDownloadRunnable
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.screenshot.impl.a0_2
import io.appmetrica.analytics.screenshot.impl.d0_2
import io.appmetrica.analytics.screenshot.impl.m_2
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext

// Lets the generic library callbacks receive the stored values with their declared types.
@Suppress("UNCHECKED_CAST")
private fun <T> Any?.uncheckedCast(): T = this as T

/**
 * The meaning of first, second and third depends on which interface is invoked and, for fragment
 * results and completers, on variant; a mismatched combination fails with ClassCastException at
 * the first cast.
 */
class ActionCallback(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val variant: Int
) : FragmentResultListener,
    PopupMenu.OnMenuItemClickListener,
    FunctionWithThrowable<Any?, Any?>,
    CallbackToFutureAdapter.Resolver<Any?>,
    CancellationSignal.OnCancelListener
{
    // Ignores variant and expects first to be the row holder, second its Profile and third the
    // anchor view; returning true for the three known ids marks the click as consumed, and any
    // other id returns false.
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.testRecord -> {
                val local = second as Profile
                val view   = third as View
                val holder = first as ConfigurationFragment.Holder
                // The test task gets the clicked view and profile, and the adapter's scope is
                // passed to u6.B_2.v with it; the list itself is left untouched.
                u6.B_2.v(holder.adapter.scope, B6.d.a, null, TestRecordTask(view, local, null), 2)
                true
            }
            R.id.deleteLocal -> {
                val local = second as Profile
                val view   = third as View
                val holder = first as ConfigurationFragment.Holder
                // The profile leaves the backing list before notifyItemRemoved so the adapter's
                // item count already excludes the row when RecyclerView applies the removal; the
                // holder still reports its old index here.
                holder.adapter.profiles.remove(local)
                val pos = holder.adapterPosition
                val adp = holder.adapter
                adp.notifyItemRemoved(pos)
                // The row disappears from the screen first, and DeleteLocalTask then receives only
                // the profile.
                u6.B_2.v(adp.scope, B6.d.a, null, DeleteLocalTask(local, null), 2)
                true
            }
            R.id.deleteOnline -> {
                val local = second as Profile
                val view   = third as View
                val holder = first as ConfigurationFragment.Holder
                // Unlike the local delete, the list is not changed here; DeleteOnlineTask receives
                // the holder and view as well as the profile.
                u6.B_2.v(holder.adapter.scope, B6.d.a, null, DeleteOnlineTask(holder, local, view, null), 2)
                true
            }
            else -> false
        }
    }

    // Variant 0 handles the purchase-recovery dialog; every other variant handles the update
    // dialog.
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when(variant) {
            0 -> {
                // 购买恢复引导弹窗
                val frame = first as MainActivity
                val popup = third as PurchaseRecoveryPopup
                val status = second as PurchaseRecoveryStatus
                val user = UserPrefs.currentUser
                // With user id 42, no activity key, no stored stage, type "coupon5" and no coupon
                // id, the key becomes "42:default:2:coupon5:0"; a missing stage falls back to 3,
                // 2, 1 or 0 by popup type.
                var shownKey = ""
                if (user != null) {
                    shownKey = listOf(
                        user.id,
                        status.activityKey.orEmpty().ifBlank { "default" },
                        status.recoveryStage ?: when (popup.type) {
                            "countdown" -> 3
                            "coupon5" -> 2
                            "bonus10d" -> 1
                            else -> 0
                        },
                        popup.type,
                        status.couponUserCouponId ?: 0L
                    ).joinToString(":")
                }
                // The joined key always contains colons, so it is blank only when no user is
                // signed in; commit writes synchronously before the action is handled.
                if (shownKey.isNotBlank()) {
                    val editor = UserPrefs.prefs.edit()
                    editor.putString("purchase_recovery_popup_shown_key", shownKey)
                    editor.commit()
                }
                // Set on every result, whatever action the dialog reports.
                frame.emailBound = false
                // Any action other than "positive", including a missing one, stops after the key
                // is stored.
                if (result.getString("action") == "positive") {
                    // The three offer types post ActionRunnable with variant 2 to the root view,
                    // so it runs on the main thread after this callback returns.
                    when (popup.type) {
                        "bonus10d", "countdown", "coupon5" ->
                            frame.binding.root.post(ActionRunnable(frame, status, popup, 2))
                        else -> {
                            // The navigation controller may not be set up yet; then nothing happens.
                            val navController = try {
                                frame.navController
                            } catch (e: UninitializedPropertyAccessException) {
                                null
                            }
                            // Skips navigation when MineFragment is already current, avoiding a
                            // second copy on the back stack.
                            if (navController != null && navController.currentDestination?.id != R.id.MineFragment) {
                                navController.navigate(R.id.MineFragment)
                            }
                        }
                    }
                }
            }
            else -> {
                // Here first is a ContentPresenter; actions other than "positive" and "negative"
                // do nothing.
                when(result.getString("action")) {
                    "positive" -> {
                        val presenter = first as ContentPresenter
                        val context = presenter.fragment.context
                        if (context != null) {
                            val layout = LinearLayout(context).apply {
                                orientation = LinearLayout.VERTICAL
                                // setPadding takes pixels, so the inset does not scale with screen
                                // density.
                                setPadding(80, 80, 80, 80)
                            }

                            val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                                max = 100
                                progress = 0
                            }

                            val progressText = TextView(context).apply {
                                text = "0%  0KB/s  剩余时间：--"
                                setPadding(0, 10, 0, 0)
                            }

                            layout.addView(progressBar)
                            layout.addView(progressText)

                            // The dialog cannot be dismissed by back press or outside taps; the
                            // download runnable gets the reference so it can update and close it.
                            val dialog = MaterialAlertDialogBuilder(context)
                                .setTitle("下载更新")
                                .setCancelable(false)
                                .setView(layout)
                                .show()

                            // The download runs on a new thread so the main thread keeps drawing
                            // the progress views; second holds the string it downloads from.
                            Thread(UpdateDownloadRunnable(second as String, presenter, progressBar, progressText, dialog)).start()
                        }
                    }
                    "negative" -> {
                        // 取消后，跳转到浏览器，执行用户手动下载操作
                        val presenter = first as ContentPresenter
                        // Uses third when it is a non-blank string, otherwise the downUrl saved in
                        // the "settings" JSON; if neither gives a usable value the handler returns
                        // without opening anything.
                        val url = (third as String?)?.takeIf { it.isNotBlank() } ?: run {
                            val sharedPreferences = AppContextHolder.context
                                .getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                            // Missing settings read as an empty string, which Gson turns into
                            // null, hence the safe call below.
                            val settings = Gson().fromJson(
                                sharedPreferences.getString("settings", ""),
                                User.AppSettings::class.java
                            )
                            settings?.downUrl?.takeIf { it.isNotBlank() }
                        } ?: return
                        // A detached fragment has no context, so nothing is opened.
                        val context = presenter.fragment.context ?: return
                        UrlLauncher.openInCustomTab(context, url)
                    }
                }
            }
        }
    }

    // Ignores variant and expects the input to be an ActivityManager.
    override fun apply(input: Any?): Any? {
        return a0_2.a(first as d0_2, second as a0_2, third as m_2, input as ActivityManager)
    }

    // Variants 4, 5 and 7 pick a specific helper and every other variant falls to the else branch;
    // the value returned is the Resolver's tag, which CallbackToFutureAdapter uses only to
    // describe the future.
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when(variant) {
            5 -> DualSurfaceProcessor.i(first as DualSurfaceProcessor, second as DynamicRange, third.uncheckedCast(), completer.uncheckedCast())
            4 -> DefaultSurfaceProcessor.i(first as DefaultSurfaceProcessor, second as DynamicRange, third.uncheckedCast(), completer.uncheckedCast())
            7 -> ListenableFutureKt.d(first as Executor, second as String, third.uncheckedCast(), completer.uncheckedCast())
            else -> {
                ListenableFutureKt.b(first as CoroutineContext, second.uncheckedCast(), third.uncheckedCast(), completer.uncheckedCast())
            }
        }
    }

    // Passes the two Runnables and the Transition held in the slots straight through.
    override fun onCancel() {
        FragmentTransitionSupport.a(first as Runnable, second as Transition, third as Runnable)
    }
}

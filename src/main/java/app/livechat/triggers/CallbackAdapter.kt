/*
 * Bundles many single-method callback interfaces into one class. Each instance holds a kind number
 * and a target object, and every callback casts target to the type it needs and forwards the call
 * to it. Only attachCompleter, run and onSuccess(Any?) read kind to choose between targets. Every
 * other callback relies on the instance being built with a matching target, and a mismatched
 * target fails with a ClassCastException.
 */
package app.livechat.triggers

import analysis.QrAnalyzerCallback
import analysis.SuccessCallback
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Bundle
import android.os.CancellationSignal
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentResultListener
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewStartUpResult
import androidx.work.impl.WorkDatabase
import appcontext.AppHolder
import apps.AppInfo
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.solredex.pk.R
import com.solredex.pk.ui.profileoverride.PerAppProxyActivity
import com.solredex.pk.vendor.MLKitQRCodeAnalyzer
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.livechat.android.ui.fragments.WidgetCalenderDialogFragement
import com.zoho.livechat.android.utils.LiveChatUtil
import core.CalendarDialogHolder
import core.ValueCallback
import dialogs.PositiveActionCallback
import dispatch.ActionScheduler
import dispatch.ScheduledAction
import handlers.ValueHandler
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.location.impl.u_2
import io.nekohasekai.libbox.Func
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util
import timezone.TimezoneInfoListener
import util.ClipboardUtils

/**
 * kind and target are fixed at construction. Casts to non-null types, such as WaitingChatDetails
 * or ImageProxy, throw if target is null, while the View? and String? casts let null through.
 */
class CallbackAdapter(val kind: Int, val target: Any?) : ScheduledAction,
  Func,
  EventListener.Factory,
  TimezoneInfoListener,
  SearchView.OnCloseListener,
  PopupMenu.OnMenuItemClickListener,
  FragmentResultListener,
  FunctionWithThrowable<Any?, Any?>,
  SuccessCallback,
  QrAnalyzerCallback,
  OnCompleteListener<Any?>,
  CallbackToFutureAdapter.Resolver<Any?>,
  Interpolator,
  InputConnectionCompat.OnCommitContentListener,
  NavigationBarView.OnItemSelectedListener,
  WebViewCompat.WebViewStartUpCallback,
  SupportSQLiteOpenHelper.Factory,
  AccessibilityViewCommand,
  CanvasCompat.CanvasOperation {

  /**
   * Sends a local broadcast with action "receivelivechat", message "triggered_chat" and
   * has_to_wait true. bot_id and bot_name are added only when they are non-null, so receivers find
   * those extras absent rather than null.
   */
  override fun execute() {
    val details = this.target as WaitingChatDetails
    val intent = Intent("receivelivechat")
    intent.putExtra("message", "triggered_chat")
    intent.putExtra("has_to_wait", true)
    if (details.attenderId != null) {
      intent.putExtra("bot_id", details.attenderId)
    }
    if (details.attenderName != null) {
      intent.putExtra("bot_name", details.attenderName)
    }
    intent.putExtra("is_intelligent_trigger", details.isIntelligentTrigger)
    // The !! throws a NullPointerException if AppHolder has no application yet, so this must only
    // run after the application has been set.
    val application = AppHolder.getApplication()
    LocalBroadcastManager.getInstance(application!!)
      .sendBroadcast(intent)
    // The pending value is cleared only after the broadcast has been sent, so an exception while
    // broadcasting leaves it in place.
    ActionScheduler.setPending(null as String?)
  }

  /**
   * Casts obj to LocationManager, so any other argument throws before u_2.a is reached.
   */
  override fun apply(obj: Any?): Any? {
    return u_2.a(this.target as u_2, obj as LocationManager)
  }

  /**
   * Kind 18 goes to CameraRepository and 19 to LiveDataObservable. Every other kind falls through
   * to AudioSource, so a wrong kind surfaces as a ClassCastException on target.
   */
  override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
    when (this.kind) {
      18 -> return CameraRepository.b(this.target as CameraRepository, completer)
      19 -> return LiveDataObservable.a(this.target as LiveDataObservable<*>, completer)
    }
    return AudioSource.a(this.target as AudioSource, completer)
  }

  /**
   * target must be a Context, which is handed to WorkDatabase along with the configuration.
   */
  override fun create(supportSQLiteOpenHelper_Configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
    return WorkDatabase.Companion.a(this.target as Context, supportSQLiteOpenHelper_Configuration)
  }

  /**
   * Stores the whole map on the fragment, then sets its label to the string forms of map["gmt"]
   * and map["name"] joined by a single space.
   */
  override fun setTimezoneInfo(map: Map<String?, Any?>) {
    val calenderFragment =
      (this.target as CalendarDialogHolder).fragment as WidgetCalenderDialogFragement
    calenderFragment.q = map
    val sb = StringBuilder()
    sb.append(LiveChatUtil.getString(map["gmt"]))
    sb.append(" ")
    sb.append(LiveChatUtil.getString(map["name"]))
    calenderFragment.p.setText(sb.toString())
  }

  /**
   * target may be null here, because it is cast to String?.
   */
  override fun getInterpolation(f: Float): Float {
    return Transition.d(target as String?, f)
  }

  /**
   * Cancels the CancellationSignal held in target; no result is returned.
   */
  override fun invoke() {
    (target as CancellationSignal).cancel()
  }

  /**
   * Passes an empty filter string to the activity. Returning true tells SearchView that the
   * listener has handled the close itself.
   */
  override fun onClose(): Boolean {
    (target as PerAppProxyActivity).filterApps("")
    return true
  }

  /**
   * The View? cast lets a null target reach InputConnectionCompat.a.
   */
  override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat, i: Int, bundle: Bundle?): Boolean {
    return InputConnectionCompat.a(target as View?, inputContentInfoCompat, i, bundle)
  }

  /**
   * Closes the ImageProxy whether the task succeeded or failed; the task result is never read.
   */
  override fun onComplete(task: Task<Any?>) {
    (target as ImageProxy).close()
  }

  /**
   * Only an "action" value of "positive" runs the callback. Any other or missing value is ignored,
   * and the request key str is not checked.
   */
  override fun onFragmentResult(str: String, bundle: Bundle) {
    if (bundle.getString("action") == "positive") {
        (this.target as PositiveActionCallback).invoke()
    }
  }

  /**
   * menu_ipv4 copies the package name, menu_ipv6 copies the label and menu_ipv6_prefix copies the
   * uid as text. Any other item returns false, so the click stays unhandled.
   */
  override fun onMenuItemClick(menuItem: MenuItem): Boolean {
    val appInfo = this.target as AppInfo
    when (menuItem.itemId) {
      R.id.menu_ipv4 -> ClipboardUtils.copy(appInfo.packageName())
      R.id.menu_ipv6 -> ClipboardUtils.copy(appInfo.label())
      R.id.menu_ipv6_prefix -> ClipboardUtils.copy(appInfo.uid().toString())
      else -> return false
    }
    return true
  }
  override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
    return NavigationUI.e(this.target as NavController, menuItem)
  }

  override fun onSuccess(webViewStartUpResult: WebViewStartUpResult) {
    WebViewCompat.c(this.target as WebViewCompat.WebViewStartUpCallback, webViewStartUpResult)
  }

  override fun perform(view: View, commandArguments: AccessibilityViewCommand.CommandArguments?): Boolean {
    return BottomSheetDragHandleView.a(this.target as BottomSheetDragHandleView, view, commandArguments)
  }

  /**
   * hasFailed and lastFailureTime (epoch milliseconds) are set before onFailure runs, so the
   * handler already sees the updated failure state.
   */
  override fun onError(exc: Exception) {
    val mLKitQRCodeAnalyzer = this.target as MLKitQRCodeAnalyzer
    mLKitQRCodeAnalyzer.hasFailed = true
    mLKitQRCodeAnalyzer.lastFailureTime = System.currentTimeMillis()
    mLKitQRCodeAnalyzer.onFailure.invoke(exc)
  }

  /**
   * Kind 27 draws through MaskableFrameLayout, and every other kind through NavigationView.
   */
  override fun run(obj: Canvas) {
    when (this.kind) {
      27 -> MaskableFrameLayout.b(this.target as MaskableFrameLayout, obj)
      else -> NavigationView.a(this.target as NavigationView, obj)
    }
  }

  override fun create(call: Call): EventListener {
    return Util.b(this.target as EventListener, call)
  }

  /**
   * Kind 14 delivers to a ValueCallback, and every other kind to a ValueHandler.
   */
  override fun onSuccess(obj: Any?) {
    when (this.kind) {
      14 -> (this.target as ValueCallback).invoke(obj)
      else -> (this.target as ValueHandler).invoke(obj)
    }
  }
}

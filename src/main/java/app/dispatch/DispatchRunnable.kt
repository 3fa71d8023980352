/*
 * Runs one deferred task, chosen by kind, after casting target and payload to the types that task
 * needs. The app-specific branches launch the VPN permission request, show a membership expiry
 * popup gated by a rule key, open a chat, start a QR-scanning camera, advance a shared progress
 * counter, report a download failure, and start conversation countdown timers read from the chat
 * database. The remaining branches only hand target and payload to static helpers of AndroidX
 * classes. Every branch casts unconditionally, so a kind paired with the wrong objects fails with
 * ClassCastException when run is called, not when the runnable is built.
 */
package app.dispatch

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.internal.BufferProvider
import androidx.camera.video.internal.audio.AudioSource
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewStartUpResult
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.ui.fragments.ConversationFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import chatdb.ChatSyncManager
import highlight.HighlightCallback
import camera.CameraProviderFuture
import unnamed.ToastHelper
import core.AppContext
import app.ui.RemainingTimer
import app.ui.util.KeysetRegistry
import app.util.AppContextHolder
import kotlin.jvm.functions.Function0
import java.util.concurrent.ExecutorService

class DispatchRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as com.solredex.pk.ui.MainActivity
                val vpnIntent = payload as Intent
                // If launching through the registered launcher throws, the same intent is started
                // directly instead, so no result reaches the launcher's callback.
                try {
                    activity.vpnPermissionLauncher.launch(vpnIntent)
                } catch (e: Exception) {
                    activity.startActivity(vpnIntent)
                }
            }
            1 -> with(com.solredex.pk.ui.connect.ConnectFragment.newUserGuideRule) {
                val fragment = target as com.solredex.pk.ui.connect.ConnectFragment
                val connectFragmentAction = app.connect.ConnectFragmentAction(fragment, 3)
                val userInfo = payload as com.solredex.pk.entity.User.UserBasicInfo

                // The window is null, and the block is left through return@with, when the user is
                // not paid, is expired, or has remaining time outside 1..604800 seconds.
                // remainTime is divided by 1000, so it is read as milliseconds. For example,
                // 200,000,000 ms gives 200,000 s, which is above 86,400 and at most 259,200, so
                // WithinThreeDays is chosen. The ranges do not overlap, and their bounds are one,
                // three and seven days in seconds.
                val window = (
                    if (!app.crash.UserStatus.isPaid(userInfo)) null
                    else {
                        val remainSeconds = numbers.LongUtils.orDefault(userInfo.remainTime / 1000L, 0L)
                        when {
                            app.crash.UserStatus.isExpired(userInfo) -> null
                            remainSeconds in (259200L + 1)..604800L -> popup.model.ExpiryWindow.WithinSevenDays
                            remainSeconds in (86400L + 1)..259200L -> popup.model.ExpiryWindow.WithinThreeDays
                            remainSeconds in 1L..86400L -> popup.model.ExpiryWindow.WithinOneDay
                            else -> null
                        }
                    }
                ) ?: return@with

                val userId = userInfo.id.toString()
                val expireDate = userInfo.expireDate.orEmpty().trim()
                // The key joins the prefix, the user id, the trimmed expiry date (or a fixed
                // placeholder when blank) and the window's suffix with colons. For example, id 42
                // with a blank date gives membership_expiry:42:unknown_expire_date: followed by
                // the suffix. A new expiry date or a move into another window therefore yields a
                // different key.
                val key = listOf(
                    "membership_expiry",
                    userId,
                    expireDate.ifBlank { "unknown_expire_date" },
                    window.suffix,
                ).joinToString(":")

                val rule = popup.model.Rule(key = key, cooldownDays = 28)

                // The when covers all three windows. They differ only in title and content strings
                // and share the same left and right button texts.
                val dialogContent = when (window) {
                    popup.model.ExpiryWindow.WithinSevenDays -> popup.model.DialogContent(
                        title = fragment.getString(2131886671),
                        content = fragment.getString(2131886670),
                        leftBtn = fragment.getString(2131886669),
                        rightBtn = fragment.getString(2131886666)
                    )
                    popup.model.ExpiryWindow.WithinThreeDays -> popup.model.DialogContent(
                        title = fragment.getString(2131886668),
                        content = fragment.getString(2131886667),
                        leftBtn = fragment.getString(2131886669),
                        rightBtn = fragment.getString(2131886666)
                    )
                    popup.model.ExpiryWindow.WithinOneDay -> popup.model.DialogContent(
                        title = fragment.getString(2131886673),
                        content = fragment.getString(2131886672),
                        leftBtn = fragment.getString(2131886669),
                        rightBtn = fragment.getString(2131886666)
                    )
                }

                // The listener is registered before the dialog is shown, with the rule key as
                // request key, so a result set under that key reaches the CallbackAdapter wrapping
                // the connect action. Tying it to viewLifecycleOwner removes it when the
                // fragment's view is destroyed.
                fragment.childFragmentManager.setFragmentResultListener(
                    key,
                    fragment.viewLifecycleOwner,
                    app.livechat.triggers.CallbackAdapter(12, connectFragmentAction)
                )

                popup.model.PopupHelper.showDialogOncePerRule(
                    fragment,
                    rule,
                    key,
                    app.connect.ActionFunction(5, dialogContent, rule)
                )
            }
            2 -> {
                val fragment = target as com.zoho.livechat.android.ui.fragments.ArticleFragment
                val insetDrawable = payload as android.graphics.drawable.InsetDrawable
                // The as? cast and the safe calls turn this into a no-op when the host is not an
                // AppCompatActivity or has no support action bar.
                val activity = fragment.activity as? androidx.appcompat.app.AppCompatActivity
                activity?.supportActionBar?.setIcon(insetDrawable)
            }
            3 -> conversationRefresh(target, payload)
            4 -> {
                val fragment = target as com.zoho.livechat.android.ui.fragments.ConversationFragment
                val chat = payload as SalesIQChat
                // Opening is refused only when this chat may not be opened offline and offline use
                // is also not allowed; if either check passes, the chat opens. A refusal shows a
                // toast and starts nothing.
                if (
                    !LiveChatUtil.canAllowOpenChatActivityInOfflineState(chat)
                    && !AppContext.isOfflineAllowed()
                ) {
                    ToastHelper.showMessage(2131886404)
                    return
                }
                Intent(fragment.activity, ChatActivity::class.java).apply {
                    putExtra("chid", chat.chid)
                    putExtra("convID", chat.convID)
                    putExtra("unreadCount", chat.unreadCount)
                }.also(fragment::startActivity)
            }
            5 -> {
                val tools = target as KeysetRegistry
                val task = payload as List<*>
                // The task is forwarded to the parsers callback only while the keyManagers
                // executor has not been shut down; after shutdown it is dropped without notice.
                if (!(tools.keyManagers as ExecutorService).isShutdown) {
                    (tools.parsers as HighlightCallback).invoke(task)
                }
            }
            6 -> {
                val activity = target as com.solredex.pk.ui.profile.QRScanActivity
                val future = payload as CameraProviderFuture

                // If obtaining the provider throws, the error goes to onCameraError and no camera
                // setup happens.
                val provider = try {
                    future.get() as ProcessCameraProvider
                } catch (e: Exception) {
                    activity.onCameraError(e)
                    return
                }

                activity.cameraProvider = provider

                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(activity.binding!!.previewView.surfaceProvider)
                activity.cameraPreview = preview

                activity.imageAnalysis = ImageAnalysis.Builder().build()

                // An analyzer already held by the activity is reused; otherwise a ZXing-based one
                // is built from the activity's success and failure callbacks. Either way it is
                // stored in qrAnalyzer and attached to the analysis use case on analysisExecutor.
                val analyzer =
                    activity.analyzer ?: com.solredex.pk.ui.profile.ZxingQRCodeAnalyzer(
                        activity.onSuccess,
                        activity.onFailure,
                    )
                activity.qrAnalyzer = analyzer

                activity.imageAnalysis
                    .setAnalyzer(activity.analysisExecutor, analyzer)

                // All use cases are unbound first, so a repeated setup binds the new preview and
                // analysis instead of adding to whatever was bound before.
                activity.cameraProvider.unbindAll()

                try {
                    activity.camera = activity.cameraProvider.bindToLifecycle(
                        activity,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        activity.cameraPreview,
                        activity.imageAnalysis,
                    )
                    // The options menu is rebuilt only after a successful bind; a binding failure
                    // goes to onCameraError instead.
                    activity.invalidateOptionsMenu()
                } catch (e: Exception) {
                    activity.onCameraError(e)
                }
            }
            7 -> {
                val binding = target as com.solredex.pk.databinding.DialogProgressbarBinding
                // addAndGet increments the shared counter atomically and returns the new value, so
                // tasks finishing on different threads each report a distinct count. For example,
                // the third completion sets progress to 3.
                val current = (payload as java.util.concurrent.atomic.AtomicInteger).addAndGet(1)

                // 刚好更新此次任务一份
                binding.progress.progress = current
            }
            9 -> {
                val dialog = target as androidx.appcompat.app.AlertDialog
                val e = payload as Exception
                // The dialog is closed before the toast, and the toast uses the application
                // context, so it does not depend on the dismissed dialog. A null exception message
                // is printed as null.
                dialog.dismiss()
                android.widget.Toast.makeText(
                    AppContextHolder.context,
                    "下载失败: ${e.message}",
                    android.widget.Toast.LENGTH_SHORT,
                ).show()
            }
            // This and every later branch casts target and payload and passes both to a static
            // helper on the named AndroidX class; a mismatched cast throws before the helper is
            // called.
            10 -> {
                val pool = target as TrustedWebActivityServiceConnectionPool
                val uri = payload as Uri
                TrustedWebActivityServiceConnectionPool.a(pool, uri)
            }
            11 -> {
                val runnable = target as Runnable
                val latch = payload as java.util.concurrent.CountDownLatch
                Threads.a(runnable, latch)
            }
            12 -> {
                val processor = target as androidx.camera.core.processing.concurrent.DualSurfaceProcessor
                val request = payload as SurfaceRequest
                DualSurfaceProcessor.g(processor, request)
            }
            13 -> {
                val processor = target as androidx.camera.core.processing.concurrent.DualSurfaceProcessor
                val output = payload as SurfaceOutput
                DualSurfaceProcessor.f(processor, output)
            }
            14 -> {
                val source = target as androidx.camera.video.internal.audio.AudioSource
                val bufferProvider = payload as BufferProvider
                AudioSource.d(source, bufferProvider)
            }
            15 -> {
                val callback = target as androidx.camera.video.internal.audio.AudioSource.AudioSourceCallback
                val error = payload as Throwable
                AudioSource.c(callback, error)
            }
            16 -> {
                val source = target as androidx.camera.video.internal.audio.AudioSource
                val completer = payload as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<*>
                AudioSource.f(source, completer)
            }
            17 -> {
                val source = target as androidx.camera.video.internal.audio.AudioSource
                val callback = payload as androidx.camera.video.internal.audio.AudioSource.AudioSourceCallback
                AudioSource.i(source, callback)
            }
            18 -> {
                val transition = target as androidx.constraintlayout.motion.widget.ViewTransition
                // Arrays keep their element type at runtime, so this cast succeeds only for an
                // actual View array, not for an Object array holding views.
                val arr = payload as Array<View>
                ViewTransition.a(transition, arr)
            }
            19 -> {
                val callback = target as androidx.core.content.res.ResourcesCompat.FontCallback
                val typeface = payload as Typeface
                ResourcesCompat.FontCallback.a(callback, typeface)
            }
            20 -> {
                val queue = target as DispatchQueue
                val runnable = payload as Runnable
                DispatchQueue.a(queue, runnable)
            }
            21 -> {
                val client = target as androidx.room.MultiInstanceInvalidationClient
                val tables = payload as Array<String>
                `MultiInstanceInvalidationClient$callback$1`.i(client, tables)
            }
            22 -> {
                val runnable = target as Runnable
                val executor = payload as androidx.room.TransactionExecutor
                androidx.room.TransactionExecutor.a(runnable, executor)
            }
            23 -> {
                val callback = target as WebViewCompat.WebViewStartUpCallback
                val result = payload as WebViewStartUpResult
                WebViewCompat.d(callback, result)
            }
            24 -> {
                val config = target as androidx.webkit.WebViewStartUpConfig
                val callback = payload as WebViewCompat.WebViewStartUpCallback
                WebViewCompat.a(config, callback)
            }
            25 -> {
                val wrapper = target as androidx.window.embedding.ExtensionEmbeddingBackend.SplitListenerWrapper
                val splitInfo = payload as ArrayList<*>
                ExtensionEmbeddingBackend.SplitListenerWrapper.a(wrapper, splitInfo)
            }
            26 -> {
                val wrapper = target as androidx.window.layout.SidecarWindowBackend.WindowLayoutChangeCallbackWrapper
                val layoutInfo = payload as WindowLayoutInfo
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(wrapper, layoutInfo)
            }
            27 -> {
                val limiter = target as androidx.work.impl.background.greedy.TimeLimiter
                val token = payload as androidx.work.impl.StartStopToken
                TimeLimiter.a(limiter, token)
            }
            28 -> {
                val trackers = target as List<ConstraintTracker<*>>
                val tracker = payload as ConstraintTracker<*>
                // Only the raw List and ConstraintTracker types are checked at runtime because the
                // generic arguments are erased, which is why the unchecked-cast warning is
                // suppressed.
                @Suppress("UNCHECKED_CAST")
                ConstraintTracker.a(trackers as List<Any>, tracker as ConstraintTracker<Any>)
            }
            else -> {
                // Every kind without its own branch, including 8 and anything below 0 or above 28,
                // lands here and must carry a FragmentStrictMode policy and violation.
                val policy = target as FragmentStrictMode.Policy
                val violation = payload as Violation
                FragmentStrictMode.b(policy, violation)
            }
        }
    }

    /**
     * Reads the chat ids of conversations whose TIMER_END_TIME is non-zero and STATUS is 2, starts
     * a countdown for each one that still has time and no stored timer, then queues the payload
     * callback.
     */
    private fun conversationRefresh(target: Any?, payload: Any?) {
        val fragment = target as ConversationFragment
        val refreshAndStartTimer = payload as Function0<Unit>
        val chatidList = mutableListOf<String>()
        var cursor: android.database.Cursor? = null

        try {
            // 尝试执行查询并获取 Cursor
            cursor = ChatSyncManager.executeRawQuery(
                "SELECT * FROM SIQ_CONVERSATIONS WHERE TIMER_END_TIME != 0 AND STATUS = 2",
            )

            // moveToFirst is false on an empty result, so the loop is skipped and the list stays
            // empty. If the CHATID column is missing, getColumnIndex returns -1 and getString
            // throws on the first row. The catch logs the error, and the list stays empty.
            if (cursor.moveToFirst()) {
                val chidIndex = cursor.getColumnIndex("CHATID")
                do {
                    chatidList.add(cursor.getString(chidIndex))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            LiveChatUtil.log(e)
        } finally {
            // 确保 Cursor 被关闭，防止资源泄露
            cursor?.close()
        }

        for (chat in chatidList) {
            // Chats already present in fragment.c, where this method stores its timers, are
            // skipped, so repeated runs do not start a second timer for the same chat. Chats with
            // no time left get no timer.
            if (fragment.c.containsKey(chat) || LiveChatUtil.getremainingtime(chat) <= 0) {
                continue
            }
            // The remaining time is treated as seconds: a value of 90 gives a 90,000 ms timer.
            val millis = (LiveChatUtil.getremainingtime(chat) * 1000).toLong()
            val timer = RemainingTimer(millis)
            // The fragment is added as a listener before start, so it is attached before the timer
            // begins running.
            timer.listeners.add(fragment)
            timer.start()
            fragment.c.put(chat, timer)
        }

        // refreshAndStartTimer is queued with post rather than called, so it runs after this
        // method returns, once all new timers are stored.
        fragment.b_2.post(refreshAndStartTimer)
    }
}

package app.chat.dispatch

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.view.ContextThemeWrapper
import androidx.camera.core.ImageCapture
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import app.config.ChatLaunchConfig
import app.context.AppContextProvider
import app.formatting.MessageFormatter
import app.notifications.ListenerPayload
import app.notifications.NotificationHelper
import helpers.ContextColors
import app.utils.StringUtils
import unnamed.ToastHelper
import com.zoho.livechat.android.listeners.SalesIQListener
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.notifications.sdk.entities.SalesIQNotificationPayload
import com.zoho.livechat.android.modules.notifications.ui.activities.NotificationReceiverActivity
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesImageViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import io.appmetrica.analytics.impl.A0_2
import io.appmetrica.analytics.impl.G0_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.io.File
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

/**
 * Packs one deferred call into a Runnable. kind selects the call, and arg1 to arg4 are cast to its
 * parameter types, so a mismatched kind and argument list fails with ClassCastException inside
 * run.
 */
class DeferredActionRunnable(
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Kinds 1 to 7 forward the four arguments, in order, to a single static call.
            1 -> LiveChatUtil.f(arg1 as String, arg2 as SalesIQListener, arg3 as String, arg4 as ListenerPayload)
            2 -> ImageCapture.e(
                arg1 as ImageCapture,
                arg2 as ImageCapture.OutputFileOptions,
                arg3 as Executor,
                arg4 as ImageCapture.OnImageSavedCallback
            )
            3 -> DefaultSurfaceProcessor.d(
                arg1 as DefaultSurfaceProcessor,
                arg2 as androidx.camera.core.DynamicRange,
                arg3 as Map<*, *>,
                arg4 as CallbackToFutureAdapter.Completer<*>
            )
            4 -> DualSurfaceProcessor.h(
                arg1 as DualSurfaceProcessor,
                arg2 as androidx.camera.core.DynamicRange,
                arg3 as Map<*, *>,
                arg4 as CallbackToFutureAdapter.Completer<*>
            )
            5 -> Schedulers.b(
                arg1 as List<Scheduler>,
                arg2 as WorkGenerationalId,
                arg3 as Configuration,
                arg4 as WorkDatabase
            )
            6 -> A0_2.a(arg1 as A0_2, arg2 as String, arg3 as String, arg4 as String)
            7 -> G0_2.a(arg1 as G0_2, arg2 as String, arg3 as String, arg4 as PluginErrorDetails)
            // Kind 0 posts to itemView, so the image state change runs on the UI thread.
            0 -> {
                val fileRef = arg1 as Ref.ObjectRef<File?>
                val sizeRef = arg2 as Ref.LongRef
                val holder = arg3 as MessagesImageViewHolder
                val message = arg4 as Message
                // The first state is used only for a file that exists with a positive size. A null
                // file, a missing file, or a size of zero or less takes the second path.
                if (fileRef.element?.let { it.exists() && sizeRef.element > 0 } == true)
                    holder.itemView.post(ImageStateRunnable(holder, message, fileRef, 0))
                else
                    holder.itemView.post(ImageStateRunnable(holder, sizeRef, message))
            }
            else -> {
                // Any other kind builds and posts a chat notification. arg1 is not read.
                val chat = arg2 as SalesIQChat
                val title = arg3 as String
                val message = arg4 as String
                MobilistenInitProvider.a
                val context = AppContextProvider.getContext()
                // The manager is recreated on every run.
                NotificationHelper.notificationManager = NotificationHelper.createNotificationManager()
                // If building the tap intent throws, the exception is logged and no notification
                // is posted.
                val pi = try {
                    // Direct mode builds a back stack: the SalesIQActivity parents, then the app's
                    // launch intent, then the chat. Back from the chat therefore lands inside the
                    // app.
                    if (ChatLaunchConfig.shouldOpenChatDirectly()) {
                        val chatIntent = Intent(context, ChatActivity::class.java).apply {
                            putExtra("chid", chat.chid)
                            putExtra("mode", "SINGLETASK")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        val homeIntent = context.packageManager
                            .getLaunchIntentForPackage(ToastHelper.getPackageName())
                        val stackBuilder = TaskStackBuilder.create(context)
                        stackBuilder.addParentStack(SalesIQActivity::class.java)
                        // A null launch intent throws here. The catch below then skips the
                        // notification.
                        stackBuilder.addNextIntent(homeIntent!!)
                        stackBuilder.addNextIntent(chatIntent)
                        // A random request code keeps each PendingIntent distinct, so
                        // FLAG_UPDATE_CURRENT cannot overwrite the extras of another pending one.
                        val random = NotificationHelper.random
                        // From API 31, a PendingIntent must declare its mutability.
                        if (Build.VERSION.SDK_INT >= 31) {
                            stackBuilder.getPendingIntent(
                                random.nextInt(),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                        } else {
                            stackBuilder.getPendingIntent(random.nextInt(), PendingIntent.FLAG_UPDATE_CURRENT)
                        }
                    } else {
                        // Otherwise the tap goes through NotificationReceiverActivity, which
                        // carries a Chat payload built from this chat and message.
                        val receiver = Intent(context, NotificationReceiverActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            putExtra(
                                "payload", SalesIQNotificationPayload.Chat(
                                    StringUtils.createId(message),
                                    LiveChatUtil.getAnnonID(),
                                    chat.convID,
                                    chat.attenderName,
                                    null,
                                    null,
                                    chat.attenderid,
                                    title,
                                    null
                                )
                            )
                        }
                        NotificationHelper.getPendingIntent(context, receiver)
                    }
                } catch (e: Exception) {
                    LiveChatUtil.log(e)
                    return
                }
                try {
                    // The message is HTML-unescaped before formatting, so entities show as text.
                    val spanned = MessageFormatter.getInstance().format(LiveChatUtil.unescapeHtml(message), null, true)
                    val n = NotificationCompat.Builder(context, NotificationHelper.getChannelId())
                        .setContentTitle(title)
                        .setContentText(spanned)
                        .setAutoCancel(true)
                        .setContentIntent(pi)
                        .setVibrate(LongArray(0))
                    // 1 is NotificationCompat.PRIORITY_HIGH.
                    n.setPriority(1)
                    val themedCtx = ContextThemeWrapper(context, ZohoSalesIQ.getStyleForCurrentThemeMode())
                    val color = ContextColors.resolveColor(themedCtx, 2130970038)
                    // A resolved value of 0 means no color, so the default is kept.
                    if (color != 0) n.setColor(color)
                    // A configured notification icon wins. Otherwise the icon comes from the theme
                    // attribute.
                    if (LiveChatUtil.getNotificationIcon() != 0) n.setSmallIcon(LiveChatUtil.getNotificationIcon())
                    else n.setSmallIcon(ContextColors.resolveResourceId(themedCtx, 2130970037))
                    val notification = n.build()
                    // Without the POST_NOTIFICATIONS grant, run returns without posting.
                    if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS")
                        != PackageManager.PERMISSION_GRANTED) return
                    // The fixed ID means each new notification replaces the previous one.
                    NotificationHelper.notificationManager.notify(1478, notification)
                } catch (e: Exception) {
                    LiveChatUtil.log(e)
                }
            }
        }
    }
}

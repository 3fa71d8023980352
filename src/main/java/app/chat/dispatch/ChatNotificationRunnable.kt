package app.chat.dispatch

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import app.config.ChatLaunchConfig
import app.notifications.NotificationHelper
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.notifications.sdk.entities.SalesIQNotificationPayload
import com.zoho.livechat.android.modules.notifications.ui.activities.NotificationReceiverActivity
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import emoji.EmojiSpanner
import helpers.ContextColors
import utils.StringUtils

/**
 * Builds and posts the notification of a message in [chat]: [title] over [message]. A tap opens
 * the chat.
 */
class ChatNotificationRunnable(
    private val chat: SalesIQChat,
    private val title: String,
    private val message: String,
) : Runnable {
    override fun run() {
        val context = MobilistenInitProvider.requireApplicationContext()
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
                    .getLaunchIntentForPackage(context.packageName)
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
            val spanned = EmojiSpanner.getInstance().process(LiveChatUtil.unescapeHtml(message))
            val n = NotificationCompat.Builder(context, NotificationHelper.getChannelId())
                .setContentTitle(title)
                .setContentText(spanned)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setVibrate(LongArray(0))
            // 1 is NotificationCompat.PRIORITY_HIGH.
            n.setPriority(1)
            val themedCtx = ContextThemeWrapper(context, ZohoSalesIQ.getStyleForCurrentThemeMode())
            val color = ContextColors.resolveColor(themedCtx, R.attr.siq_notification_color)
            // A resolved value of 0 means no color, so the default is kept.
            if (color != 0) n.setColor(color)
            // A configured notification icon wins. Otherwise the icon comes from the theme
            // attribute.
            if (LiveChatUtil.getNotificationIcon() != 0) n.setSmallIcon(LiveChatUtil.getNotificationIcon())
            else n.setSmallIcon(ContextColors.resolveResourceId(themedCtx, R.attr.siq_notification_icon))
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

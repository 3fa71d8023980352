package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.zoho.livechat.android.R
import com.zoho.livechat.android.provider.MobilistenInitProvider
import kotlin.random.Random

/**
 * The chat SDK's notifications: their channel, the manager that posts them and the intents a tap
 * sends.
 */
object NotificationHelper {

    const val CHANNEL_ID = "siq_chat_messages"

    /** Gives each pending intent a request code of its own, so none overwrites another's extras. */
    @JvmField
    val random: Random = Random.Default

    @JvmStatic
    lateinit var notificationManager: NotificationManagerCompat

    @JvmStatic
    fun createNotificationManager(): NotificationManagerCompat =
        NotificationManagerCompat.from(MobilistenInitProvider.requireApplicationContext())

    /** The channel the chat's notifications go to, made on first use (API 26 and later). */
    @JvmStatic
    fun getChannelId(): String {
        if (Build.VERSION.SDK_INT >= 26) {
            val context = MobilistenInitProvider.requireApplicationContext()
            val manager = context.getSystemService(NotificationManager::class.java)
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, context.getString(R.string.siq_notification_channel), NotificationManager.IMPORTANCE_HIGH)
                )
            }
        }
        return CHANNEL_ID
    }

    /** An immutable pending intent that starts [intent]'s activity, under a request code of its own. */
    @JvmStatic
    fun getPendingIntent(context: Context, intent: Intent): PendingIntent =
        PendingIntent.getActivity(
            context,
            random.nextInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
}

package app.startup2

import actions.ChatActionType
import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import channel.ChannelProvider
import com.zoho.livechat.android.R
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.modules.common.domain.entities.Form

/**
 * The chat module's rules that the chat screen asks before it sends: whether a bot answers a
 * conversation, and which consent the visitor must give first.
 */
object ChatRepository {

    /**
     * A bot answers the conversation [conversationId] when a trigger opened it and named the bot
     * that greets the visitor (the attender the proactive chat was stored with). The channel names
     * no bot per department, so [departmentId] only identifies the conversation's department here.
     */
    @JvmStatic
    fun isBotAvailable(conversationId: String?, departmentId: String?, isTriggeredChat: Boolean): Boolean {
        if (!isTriggeredChat) return false
        val attenderId = LiveChatUtil.getChatFromConvID(conversationId)?.attenderid ?: return false
        LiveChatUtil.log("Bot $attenderId greets conversation $conversationId of department $departmentId")
        return true
    }

    /**
     * Whether [type]'s pre-chat questions are asked inside the conversation: the channel uses the
     * conversation form and the module is on. Otherwise the visitor's first text goes out as the
     * chat's question.
     */
    @JvmStatic
    fun isActionAllowed(type: ChatActionType): Boolean =
        ChannelProvider.getChannel()?.formType == Form.Type.Conversation && (type != ChatActionType.Chat || LiveChatUtil.isChatEnabled())

    /**
     * Whether the visitor must consent before [type] goes on: the chat consent of the channel for
     * chats, the recording consent for calls.
     */
    @JvmStatic
    fun isConsentEnabled(type: ChatActionType): Boolean = when (type) {
        ChatActionType.Chat -> LiveChatUtil.requireChatGDPRConsent()
        ChatActionType.Call -> !ChannelProvider.getChannel()?.recording?.callConsentMessage.isNullOrEmpty()
    }

    /**
     * Asks for the call-recording consent; [onResult] gets true when the visitor accepts, false
     * when they decline or dismiss the dialog. The channel's own consent text is shown when it has
     * one.
     */
    @JvmStatic
    fun showConsentDialog(activity: Activity, onResult: (Boolean) -> Unit): AlertDialog {
        var answered = false
        val message = ChannelProvider.getChannel()?.recording?.callConsentMessage
            ?.takeIf { it.isNotEmpty() }
            ?: activity.getString(R.string.livechat_recording_consent_message)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.livechat_recording_consent_title)
            .setMessage(message)
            .setPositiveButton(R.string.siq_consent_accept) { _, _ ->
                answered = true
                onResult(true)
            }
            .setNegativeButton(R.string.siq_consent_decline) { _, _ ->
                answered = true
                onResult(false)
            }
            .setOnDismissListener { if (!answered) onResult(false) }
            .create()
        dialog.show()
        return dialog
    }

    /**
     * A chat or call of [type] left the operators' queue: the chat screens redraw their queue
     * banner and title ("refreshchatlist").
     */
    @JvmStatic
    fun onDequeue(type: ChatActionType) {
        val context = MobilistenInitProvider.application ?: return
        val intent = Intent("receivelivechat").putExtra("message", "refreshchatlist").putExtra("module", type.key)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}

package chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import channel.ChannelProvider
import chat.launcher.OpenChatIdsProvider
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.utils.LiveChatUtil
import sync.ChatSyncManager

/**
 * Opens the chat SDK's screens: a given chat, the home screen (conversations and articles), or a
 * new conversation (the latest open chat if there is one, else the pre-chat form, or the chat screen
 * when the channel's form is asked in the conversation).
 *
 * The screens are named as the manifest declares them.
 */
object ChatNavigator {

    const val SALESIQ_ACTIVITY = "com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity"
    const val CHAT_ACTIVITY = "com.zoho.livechat.android.ui.activities.ChatActivity"
    const val PRECHAT_FORM_ACTIVITY = "com.zoho.livechat.android.modules.common.ui.activities.PreChatFormActivity"

    /** The chid the pre-chat form gets while no chat exists yet. */
    const val TEMP_CHAT_ID = "temp_chid"

    /**
     * @param chatId the chat to open, or null
     * @param newTask starts the screen in a task of its own (from a notification or a service)
     * @param openHome opens the home screen when no [chatId] is given
     * @param clearTop brings an open instance of the screen back instead of stacking another
     * @param animate false opens the screen without a transition
     * @param question and [departmentId] prefill the pre-chat form of a new conversation
     * @param onOpened runs once the screen's intent has been sent
     */
    @JvmStatic
    fun open(
        activity: Activity,
        chatId: String?,
        newTask: Boolean,
        openHome: Boolean,
        clearTop: Boolean,
        animate: Boolean,
        question: String?,
        departmentId: String?,
        onOpened: (() -> Unit)?,
    ) {
        val extras = Bundle()
        val target: String
        val chat = chatId?.let(LiveChatUtil::getChatWithAnyId)
        when {
            chat != null -> {
                target = CHAT_ACTIVITY
                extras.putString("chid", chat.chid)
            }
            openHome -> target = SALESIQ_ACTIVITY
            else -> {
                val open = latestOpenChat()
                if (open != null) {
                    target = CHAT_ACTIVITY
                    extras.putString("chid", open.chid)
                } else {
                    // a conversation-type form asks its questions in the chat screen itself
                    target = if (ChannelProvider.getChannel()?.formType == Form.Type.Conversation) CHAT_ACTIVITY else PRECHAT_FORM_ACTIVITY
                    extras.putString("chid", TEMP_CHAT_ID)
                    question?.let { extras.putString("question", it) }
                    departmentId?.let { extras.putString("department_id", it) }
                }
            }
        }
        val intent = Intent().setClassName(activity, target).putExtras(extras)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        LiveChatUtil.log("ChatNavigator opens $target")
        activity.startActivity(intent)
        @Suppress("DEPRECATION")
        if (!animate) activity.overridePendingTransition(0, 0)
        onOpened?.invoke()
    }

    /** The open chat (waiting or connected) with the latest message, or null. */
    @JvmStatic
    fun latestOpenChat(): SalesIQChat? =
        OpenChatIdsProvider()
            .mapNotNull(ChatSyncManager::getChat)
            .maxByOrNull { maxOf(it.lastmsgtime, it.time) }
}

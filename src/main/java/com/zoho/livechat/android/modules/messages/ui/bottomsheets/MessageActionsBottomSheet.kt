package com.zoho.livechat.android.modules.messages.ui.bottomsheets

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import factory.MessageActionFactory
import messageactions.MessageAction

/**
 * A message's long-press menu: copy, and (as the channel allows, for the visitor's own messages
 * where it applies) reply, edit and delete. Each pick goes to [onAction].
 * Recreated by the system without its callback (after a process death) it closes itself.
 */
class MessageActionsBottomSheet(private val onAction: ((MessageActionFactory) -> Unit)? = null) : BottomSheetDialogFragment() {

    /** The chat and message the menu is for; set before it is shown. */
    var chat: SalesIQChat? = null
    var message: Message? = null

    var isReplyEnabled: Boolean = false
    var isEditEnabled: Boolean = false
    var isDeleteEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onAction == null || message == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        fun row(label: Int, onClick: () -> Unit) {
            val view = TextView(context).apply {
                setText(label)
                setPadding(padding * 3 / 2, padding, padding * 3 / 2, padding)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                LiveChatUtil.applySelectableItemBackground(this)
                setOnClickListener {
                    onClick()
                    if (isAdded) dismissAllowingStateLoss()
                }
            }
            list.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val current = message
        if (current != null) {
            val text = current.content ?: current.comment
            if (!text.isNullOrEmpty()) row(R.string.siq_message_action_copy) { pick(current, MessageAction.Copy) }
            val ownText = current.isSentByVisitor && current.messageType == Message.Type.Text
            // Only a chat an operator or bot is in can take a reply, an edit or a deletion.
            val live = chat?.status == SalesIQChat.STATUS_OPEN
            if (isReplyEnabled && live) row(R.string.siq_message_action_reply) { pick(current, MessageAction.Reply) }
            if (isEditEnabled && live && ownText) row(R.string.siq_message_action_edit) { pick(current, MessageAction.Edit) }
            if (isDeleteEnabled && live && current.isSentByVisitor) row(R.string.delete) { pick(current, MessageAction.Delete) }
        }
        return list
    }

    private fun pick(message: Message, action: MessageAction) {
        onAction?.invoke(MessageActionFactory(message, action))
    }

    companion object {
        const val TAG = "MessageActionsBottomSheet"
    }
}

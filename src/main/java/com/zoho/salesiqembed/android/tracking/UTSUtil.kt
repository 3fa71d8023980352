package com.zoho.salesiqembed.android.tracking

import actions.ActionType
import app.callbacks.ApplicationManager
import app.livechat.triggers.TriggerManager
import channel.ChannelProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.Hashtable
import java.util.concurrent.ConcurrentHashMap

/**
 * Visitor tracking for triggers: whether the visitor's actions are reported, the reports queued
 * before the socket's handshake, and the custom actions a bot's trigger has set off.
 */
object UTSUtil {

    /** Where a bot's triggered custom actions stand. */
    enum class ActionState { Pending, Delayed, Completed }

    private class BotActions(val state: ActionState, val actions: List<String>)

    private val botActions = ConcurrentHashMap<String, BotActions>()

    /** Tracking runs while the chat is allowed and the channel has it on. */
    @JvmStatic
    fun isTrackingEnabled(): Boolean =
        ApplicationManager.enabled && ChannelProvider.getChannel()?.trackingEnabled == true

    /** A trigger waits on the launcher's click: opening the chat waits for it. */
    @JvmStatic
    fun shouldWaitForWidgetInteractionTrigger(): Boolean =
        isTrackingEnabled() && TriggerManager.findTrigger(ActionType.Clicked) != null

    /** The custom actions [botId]'s trigger set off; empty when none. */
    @JvmStatic
    fun getCustomActions(botId: String?): List<String> = botId?.let { botActions[it]?.actions }.orEmpty()

    @JvmStatic
    fun getActionState(botId: String?): ActionState? = botId?.let { botActions[it]?.state }

    @JvmStatic
    fun updateBotTriggeredActionsList(botId: String, state: ActionState, actions: List<String>) {
        botActions[botId] = BotActions(state, actions.toList())
    }

    /**
     * Reports a queued action: the table's "action" names the ActionType, "data" its data and
     * "language" the chat language. Unknown actions are dropped.
     */
    @JvmStatic
    fun handleTrigger(trigger: Hashtable<*, *>?) {
        if (trigger == null || !isTrackingEnabled()) return
        val actionType = ActionType.fromKey(LiveChatUtil.getString(trigger["action"])) ?: return
        TriggerManager.getSettings().setActionData(actionType, LiveChatUtil.getString(trigger["data"]))
        TriggerManager.getSettings().dataSource.processAction(actionType)
    }
}

/*
 * Handles a click trigger. If a Clicked trigger is already known from the cache or preferences, it
 * returns without sending anything. Otherwise it resolves the click action data and the chat
 * language and sends a trigger request.
 */
package app.livechat.triggers

import actions.ActionType
import com.zoho.livechat.android.utils.LiveChatUtil
import core.TriggersAlarmsKey
import util.KeyNameResolver

suspend fun clickTriggerCoroutine() {
    val actionType = ActionType.Clicked
    val trigger = TriggerManager.getTrigger(actionType, null, null, 4)
    if (trigger != null) {
      // A cached trigger exists, so no request is sent
      if (trigger.params == null) {
        trigger.action
      }
      return
    }

    val actionData = KeyNameResolver.resolve(TriggersAlarmsKey.CLICK)
    val language = LiveChatUtil.getLanguage()

    // Mask 1536 is 0x600: bit 0x80 is clear, so suspendMode stays true, and bit 0x200 is set, so
    // the extra flag sent to the repository is false.
    TriggerManager.sendTriggerRequest(
      actionType,
      null,
      null,
      null,
      actionData,
      language,
      false,
      true,
      1536
    )
  }

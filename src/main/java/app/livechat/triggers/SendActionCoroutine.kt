/*
 * Forwards every visitor and action detail to sendTriggerRequest and returns its result unchanged.
 * Mask 768 (0x300) leaves bit 0x80 clear, so suspendMode passes through, and sets bit 0x200, which
 * turns the extra flag off.
 */
package app.livechat.triggers

import actions.ActionType

suspend fun sendActionCoroutine(actionType: ActionType, visitorInfo: String?, visitorId: String?, loginId: String?, actionData: String?, language: String?, suspendMode: Boolean): Any? {
    return TriggerManager.sendTriggerRequest(
        actionType,
        visitorInfo,
        visitorId,
        loginId,
        actionData,
        language,
        false,
        suspendMode,
        768
    )
  }

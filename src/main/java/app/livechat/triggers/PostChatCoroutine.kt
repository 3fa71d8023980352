/*
 * Sends a trigger request with no visitor details. Mask 1536 keeps suspendMode true and turns the
 * repository's extra flag off.
 */
package app.livechat.triggers

import actions.ActionType

suspend fun postChatCoroutine(actionType: ActionType, actionData: String?, language: String?) {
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

/*
 * Translates each trigger ActionType into its AppEventType one to one; the when has no else, so a
 * new ActionType must be added here.
 */
package app.util

import event.AppEventType
import trigger.ActionType

internal fun mapToAppEventType(actionType: ActionType): AppEventType {
    return when (actionType) {
        ActionType.LandedOnApp -> AppEventType.LandedOnApp
        ActionType.AccessedAnyPageOnApp -> AppEventType.AccessAnyPageOnApp
        ActionType.Clicked -> AppEventType.Clicked
        ActionType.PerformedCustomAction -> AppEventType.PerformedCustomAction
        ActionType.Restart -> AppEventType.Restart
    }
}

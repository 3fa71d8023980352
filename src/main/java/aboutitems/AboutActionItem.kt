package aboutitems

import callback.PendingAction

/**
 * One row of an about list: a title (text, or textRes when text is null), an optional subtitle
 * (subText, or subTextRes when subText is null), an optional icon, and the action a tap runs.
 */
class AboutActionItem {
    var text: CharSequence? = null
    var textRes: Int = 0
    var subText: CharSequence? = null
    var subTextRes: Int = 0
    var iconRes: Int = 0
    var showIcon: Boolean = true

    /** 0 places the icon at the top of the row, any other value centres it vertically. */
    var iconGravity: Int = 1
    var onClickAction: PendingAction? = null
}

package aboutlist

import aboutitems.AboutActionItem

/** A titled card of rows; titleRes 0 means no title. outline draws a border instead of elevation. */
class AboutCard {
    var id: String = ""
    var titleRes: Int = 0
    var items: ArrayList<AboutActionItem> = ArrayList()
    var outline: Boolean = false
}

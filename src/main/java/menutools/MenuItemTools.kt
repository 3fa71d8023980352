package menutools

import android.content.res.ColorStateList
import android.view.MenuItem
import androidx.core.view.MenuItemCompat

/** Tints the item's icon with [tint]. */
fun MenuItem.applyIconTint(tint: ColorStateList) {
    MenuItemCompat.setIconTintList(this, tint)
}

/** Readies an item that gets its own action view: it always stands in the toolbar. */
fun MenuItem.prepareActionItem() {
    setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
}

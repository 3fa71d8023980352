package app.person.actions

import androidx.annotation.DrawableRes

// ----------------------------------------
// MODELS
// ----------------------------------------

data class ActionItem(
    @DrawableRes val iconRes: Int,
    val title: String,
    val action: () -> Unit,
) {
    // The subtitle is always null and the item is always clickable.
    override fun hashCode(): Int =
        ((iconRes.hashCode() * 31 + title.hashCode()) * 961 + true.hashCode()) * 31 + action.hashCode()

    /**
     * Subtitle and clickable are printed as fixed values; action prints as the lambda's own
     * string form.
     */
    override fun toString(): String =
        "ActionItem(iconRes=$iconRes, title=$title, subtitle=null, clickable=true, onClick=$action)"
}

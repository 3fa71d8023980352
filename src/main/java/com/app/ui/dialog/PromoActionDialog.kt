package com.app.ui.dialog

/**
 * The promo (purchase recovery) dialog is an illustrated action dialog; its fragment result carries,
 * besides the chosen action, whether the primary button was the one chosen.
 */
object PromoActionDialog {
    /** Boolean result entry: true when the user took the primary (positive) button. */
    const val RESULT_PRIMARY_KEY = "primary"
}

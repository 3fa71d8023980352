/*
 * Holds the text and type of one purchase-recovery dialog; the type string picks the dialog's
 * action and stage fallback.
 */
package app.dispatch

data class PurchaseRecoveryPopup(
    val type: String,
    val title: String,
    val message: String,
    val positive: String,
    val negative: String,
)

package popup.model

/**
 * Equality compares message and positiveAction. The hash multiplies by 29791 (31 cubed) before
 * adding true's hash.
 */
data class PopupDialogSpec(
    val message: String,
    val positiveAction: PopupDialogAction
) {
    // Title is empty, there are no negative/neutral actions and the dialog is always cancelable;
    // these fixed values still take part in the hash and the string form.
    override fun hashCode(): Int = (message.hashCode() * 31 + positiveAction.hashCode()) * 29791 + true.hashCode()

    override fun toString(): String =
        "PopupDialogSpec(title=, message=$message, positiveAction=$positiveAction, negativeAction=null, neutralAction=null, cancelable=true)"
}

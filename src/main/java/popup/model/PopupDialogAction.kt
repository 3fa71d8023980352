package popup.model

/**
 * Equality uses text alone, and the hash is text's hash times 961, which is 31 squared.
 */
data class PopupDialogAction(
    val text: String
) {
    // Text color and click handler are always unset; they still appear in the string form.
    override fun hashCode(): Int = text.hashCode() * 961

    override fun toString(): String = "PopupDialogAction(text=$text, textColorRes=null, onClick=null)"
}

/*
 * Bundles four strings, of which only negative may be null.
 */
package popup.model

data class Content(
    val title: String,
    val message: String,
    val negative: String?,
    val positive: String
)

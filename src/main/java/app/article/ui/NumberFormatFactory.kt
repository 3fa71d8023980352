/*
 * Gives a number format for the default locale each time it is invoked.
 */
package app.article.ui

import java.text.NumberFormat
import java.util.Locale

object NumberFormatFactory : Function0<NumberFormat> {
    override fun invoke(): NumberFormat = NumberFormat.getInstance(Locale.getDefault())
}

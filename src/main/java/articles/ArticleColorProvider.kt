/*
 * Returns a value picked by an integer code: code 1 returns the fragment itself. Every other code
 * returns a one-color ColorStateList built from a resolved theme color. Callers must cast the Any
 * result.
 */
package articles

import helpers.ContextColors
import android.content.res.ColorStateList
import androidx.core.graphics.ColorUtils
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment

internal class ArticleColorProvider(
    private val fragment: ArticlesFragment,
    private val type: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (type) {
            0 -> {
                // Theme attribute resolved to a color, drawn at 15% opacity
                val color = ContextColors.resolveColor(fragment.context, 2130969717)
                // Integer math gives 255 * 15 = 3825, and 3825 / 100 = 38, so the alpha byte is 38
                // out of 255; the else branch uses the same value.
                ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 255 * 15 / 100))
            }

            1 -> {
                fragment
            }

            else -> {
                val color = ContextColors.resolveColor(fragment.context, 2130969723)
                ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 255 * 15 / 100))
            }
        }
    }
}

/*
 * Handles the like button (kind 0) and the dislike button (any other kind) on an article. The
 * first click on either one records the reaction through the view model and updates the icons with
 * the stored count plus one. hasReacted then ignores every later click on both buttons.
 */
package app.article.ui

import android.view.View
import app.resource.UserReaction
import app.util.BooleanBoxer
import com.zoho.livechat.android.ui.fragments.ArticleFragment

class ArticleFeedbackListener(
    private val fragment: ArticleFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                if (!fragment.hasReacted) {
                    fragment.hasReacted = true
                    // When articleId is null, no reaction is recorded but the icon state is still
                    // updated; the language code may be null.
                    fragment.articleId?.let { fragment.articleViewModel.recordReaction(it, fragment.currentData()?.language?.code, UserReaction.Liked) }
                    fragment.updateReactionState(fragment.likeIcon, fragment.likeIconSelected, false, BooleanBoxer.toIntOrDefault(fragment.currentData()?.stats?.liked) + 1)
                }
            }
            else -> {
                if (!fragment.hasReacted) {
                    fragment.hasReacted = true
                    fragment.articleId?.let { fragment.articleViewModel.recordReaction(it, fragment.currentData()?.language?.code, UserReaction.Disliked) }
                    fragment.updateReactionState(fragment.dislikeIcon, fragment.dislikeIconSelected, true, BooleanBoxer.toIntOrDefault(fragment.currentData()?.stats?.disliked) + 1)
                }
            }
        }
    }
}

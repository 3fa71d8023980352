/*
 * When the hide animation ends, the layout is set GONE and its translation and alpha are reset, so
 * a later show starts from rest. The fragment then records position and clears guideDismissed.
 */
package app.connect

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.LinearLayout
import com.solredex.pk.ui.connect.ConnectFragment

class HideAnimatorListener(
    private val layout: LinearLayout,
    private val fragment: ConnectFragment,
    private val position: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.visibility = View.GONE
        layout.translationY = 0f
        layout.alpha = 1f
        fragment.notificationIndex = position
        fragment.guideDismissed = false
    }
}

/*
 * Waits for the shared-element transition to end before setting c as the adapter of a.d and
 * passing p the current value of b.a(). Start, cancel, pause and resume are ignored.
 */
package app.imageviewer

import android.transition.Transition
import android.view.Window
import com.zoho.livechat.android.modules.messages.ui.activities.MobilistenImageViewerActivity

class SharedTransitionListener(val window: Window, val mobilistenImageViewerActivity: MobilistenImageViewerActivity) :
    Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition?) {}

    override fun onTransitionEnd(transition: Transition?) {
        window.setSharedElementsUseOverlay(true)
        mobilistenImageViewerActivity.a.d.adapter = mobilistenImageViewerActivity.c
        // Reads value once, so p gets only what b.a() holds when the transition ends.
        MobilistenImageViewerActivity.p(
            mobilistenImageViewerActivity,
            mobilistenImageViewerActivity.b.a().value
        )
    }

    override fun onTransitionCancel(transition: Transition?) {}

    override fun onTransitionPause(transition: Transition?) {}

    override fun onTransitionResume(transition: Transition?) {}
}

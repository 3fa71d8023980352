/*
 * Provides fragment helpers for keyboard-aware forms. setupScrollInsets keeps a scroll view's own
 * padding as the base for window insets and attaches focus listeners to the given fields. The
 * soft-input helpers set the host activity's window mode, and showMessage shows a toast-style
 * message over the fragment's view. FragmentUtils forwards each call to the matching extension.
 */
package app.person.actions

import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.chat.dispatch.FocusChangeListener
import unnamed.MessageType
import unnamed.ToastHelper

fun Fragment.setupScrollInsets(scrollView: NestedScrollView, focusViews: List<View>) {
    // The current padding is captured here, before insets are requested, and handed to
    // FixedHeightView.
    ViewCompat.setOnApplyWindowInsetsListener(scrollView, FixedHeightView(
        scrollView.paddingLeft, scrollView.paddingTop,
        scrollView.paddingRight, scrollView.paddingBottom
    ))
    ViewCompat.requestApplyInsets(scrollView)
    focusViews.forEach { it.onFocusChangeListener = FocusChangeListener(1, scrollView, this@setupScrollInsets) }
}

fun Fragment.setSoftInputResize() {
    requireActivity().window.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
    )
}

fun Fragment.setSoftInputUnspecified() {
    requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
}

fun Fragment.showMessage(message: String, type: MessageType) {
    // With no view, for example after onDestroyView, nothing is shown and no exception is thrown.
    view?.let { ToastHelper.showInActivity(it.context, it, message, type, 2.0f) }
}

/** Static-style access for callers that pass the fragment first. */
object FragmentUtils {
    fun setupScrollInsets(fragment: Fragment, scrollView: NestedScrollView, focusViews: List<View>) =
        fragment.setupScrollInsets(scrollView, focusViews)

    fun setSoftInputResize(fragment: Fragment) = fragment.setSoftInputResize()

    fun setSoftInputUnspecified(fragment: Fragment) = fragment.setSoftInputUnspecified()

    fun showMessage(fragment: Fragment, message: String, type: MessageType) = fragment.showMessage(message, type)
}

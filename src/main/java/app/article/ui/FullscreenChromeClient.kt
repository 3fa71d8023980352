/*
 * Lets WebView content such as video go fullscreen by adding the supplied view over the current
 * activity's decor view. onShowCustomView saves the activity's system UI flags and requested
 * orientation before it switches to fullscreen flags. onHideCustomView removes the view, writes
 * both values back and tells the WebView through the saved callback. Calling show while a view is
 * already up hides that view instead of showing the new one. The activity comes from
 * AppContextHolder, and when it is null no view is added.
 */
package app.article.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import app.util.AppContextHolder
import app.util.BooleanBoxer
import com.zoho.livechat.android.R
import com.zoho.livechat.android.provider.MobilistenInitProvider

abstract class FullscreenChromeClient : WebChromeClient() {
    var customView: View? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null
    var originalOrientation = 0
    var originalSystemUiVisibility = 0
    /**
     * The poster is decoded from the chat drawable in the resources of the application context.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        var bitmapOrNull: Bitmap? = null

        val application: Application? = MobilistenInitProvider.application
        if (AppContextHolder.context.applicationContext != null) {
            bitmapOrNull = BitmapFactory.decodeResource(AppContextHolder.context.applicationContext.resources, R.drawable.sdk_chat);
        }

        return bitmapOrNull
    }
    override fun onHideCustomView() {
        val activity = AppContextHolder.activity?.get()
        val decorView = activity?.window?.decorView as? FrameLayout
        decorView?.removeView(customView)
        customView = null
        activity?.window?.decorView?.systemUiVisibility = originalSystemUiVisibility
        activity?.requestedOrientation = originalOrientation
        // Notifying the callback lets the WebView leave fullscreen; the callback is cleared so
        // that a later hide does not notify it twice.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }
    override fun onShowCustomView(paramView: View, paramCustomViewCallback: WebChromeClient.CustomViewCallback) {
        if (customView != null) {
            onHideCustomView()
            return
        }
        val activity = AppContextHolder.activity?.get()
        customView = paramView
        originalSystemUiVisibility = BooleanBoxer.toIntOrDefault(activity?.window?.decorView?.systemUiVisibility)
        originalOrientation = BooleanBoxer.toIntOrDefault(activity?.requestedOrientation)
        customViewCallback = paramCustomViewCallback
        (activity?.window?.decorView as? FrameLayout)?.addView(customView, FrameLayout.LayoutParams(-1, -1))
        // Immersive sticky fullscreen flags
        activity?.window?.decorView?.systemUiVisibility = 3846
    }
}

/*
 * Packs a kind code and two untyped values into one object that can serve as a CameraX option
 * matcher, a future resolver, a navigation item listener, a deferred task or an activation barrier
 * callback. Each callback casts the two values to the types its target needs. It then forwards
 * them, with the callback's own argument, to a static helper. Only execute and attachCompleter
 * branch on kind, so whoever builds the object must pair kind with matching value types or the
 * cast throws when the callback fires.
 */
package app.chat.ui

import android.view.MenuItem

import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.CameraX
import androidx.camera.core.impl.Config
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.work.WorkerKt

import app.tracking.DeferredTask

import com.google.android.material.navigation.NavigationView
import com.zoho.livechat.android.modules.conversations.data.local.entities.Bot
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.salesiqembed.android.tracking.UTSUtil

import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.M9
import io.appmetrica.analytics.impl.Ye

import java.util.concurrent.Executor

// One object serving several callback interfaces; `kind` picks the behaviour where it matters.
class CallbackDispatcher(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) :
    Config.OptionMatcher,
    CallbackToFutureAdapter.Resolver<Any?>,
    NavigationView.OnNavigationItemSelectedListener,
    DeferredTask,
    ActivationBarrierCallback {

    /**
     * Kind 6 reads second as a Bot. Every other kind reads it as a nullable String, so the wrong
     * pairing fails at the cast before the helper runs.
     */
    override fun execute() {
        when (kind) {
            6 -> UTSUtil.f(first as WaitingChatDetails, second as Bot)
            else -> UTSUtil.d(first as WaitingChatDetails, second as String?)
        }
    }

    /**
     * Kind 3 uses the camera-provider helper. Any other kind needs an Executor and a no-argument
     * function. The helper's result is returned as the resolver's tag.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            3 -> ProcessCameraProvider.c(first as ProcessCameraProvider, second as CameraX, completer)
            else -> WorkerKt.c(first as Executor, second as Function0<Unit>, completer)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return NavigationUI.a(first as NavController, second as NavigationView, item)
    }

    override fun onOptionMatched(option: Config.Option<*>): Boolean {
        return CaptureRequestOptions.Builder.a(first as CaptureRequestOptions.Builder, second as Config, option)
    }

    override fun onWaitFinished() {
        Ye.a(first as Ye, second as M9)
    }
}

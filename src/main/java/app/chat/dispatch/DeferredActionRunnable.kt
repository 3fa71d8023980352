/*
 * Packs four untyped arguments and an integer kind into a Runnable, so a call can be queued on an
 * executor or a view and run later. run picks the call by kind and casts each argument to the type
 * that call takes. A kind outside 0 to 7 does nothing.
 */
package app.chat.dispatch

import androidx.camera.core.ImageCapture
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import app.notifications.ListenerPayload
import com.zoho.livechat.android.listeners.SalesIQListener
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesImageViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import io.appmetrica.analytics.impl.A0_2
import io.appmetrica.analytics.impl.G0_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.io.File
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

/**
 * The argument order must match the cast list of the chosen kind. A wrong type throws
 * ClassCastException only when run executes, not when the object is built.
 */
class DeferredActionRunnable(
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> LiveChatUtil.f(arg1 as String, arg2 as SalesIQListener, arg3 as String, arg4 as ListenerPayload)
            2 -> ImageCapture.e(
                arg1 as ImageCapture,
                arg2 as ImageCapture.OutputFileOptions,
                arg3 as Executor,
                arg4 as ImageCapture.OnImageSavedCallback
            )
            3 -> DefaultSurfaceProcessor.d(
                arg1 as DefaultSurfaceProcessor,
                arg2 as androidx.camera.core.DynamicRange,
                arg3 as Map<*, *>,
                arg4 as CallbackToFutureAdapter.Completer<*>
            )
            4 -> DualSurfaceProcessor.h(
                arg1 as DualSurfaceProcessor,
                arg2 as androidx.camera.core.DynamicRange,
                arg3 as Map<*, *>,
                arg4 as CallbackToFutureAdapter.Completer<*>
            )
            5 -> Schedulers.b(
                arg1 as List<Scheduler>,
                arg2 as WorkGenerationalId,
                arg3 as Configuration,
                arg4 as WorkDatabase
            )
            6 -> A0_2.a(arg1 as A0_2, arg2 as String, arg3 as String, arg4 as String)
            7 -> G0_2.a(arg1 as G0_2, arg2 as String, arg3 as String, arg4 as PluginErrorDetails)
            // Kind 0 reads both refs only when run executes, so it sees any values written to them
            // after construction.
            0 -> {
                val fileRef = arg1 as Ref.ObjectRef<File?>
                val sizeRef = arg2 as Ref.LongRef
                val holder = arg3 as MessagesImageViewHolder
                val message = arg4 as Message
                // An existing file of size 0 still takes the else branch and posts the size-based
                // state, and so does a null file. Only an existing file whose size is above 0
                // posts the file-based state.
                if (fileRef.element?.let { it.exists() && sizeRef.element > 0 } == true)
                    // Posting to itemView puts the state update on the view's message queue
                    // instead of running it inline on this thread.
                    holder.itemView.post(ImageStateRunnable(holder, message, fileRef, 0))
                else
                    holder.itemView.post(ImageStateRunnable(holder, sizeRef, message))
            }
        }
    }
}

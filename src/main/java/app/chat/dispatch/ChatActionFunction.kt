/*
 * Adapts several two-argument callbacks to one Function2, where kind chooses how the two arguments
 * are cast and which target is called. Kinds 0 and 1 rebind attachment or audio view holders when
 * a flag is true, and kind 4 forwards a failure code and text. Kind 5 finishes a prechat form, and
 * every other kind folds a coroutine context element into a running count. The non-fold kinds
 * return Unit, while the fold returns an Int.
 */
package app.chat.dispatch

import android.util.Log
import app.crash.UserPrefs
import app.net.RequestCallback
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ConnectFragment
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAttachmentViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAudioViewHolder
import kotlin.coroutines.CoroutineContext

class ChatActionFunction(
    private val kind: Int,
    private val target: Any?
) : Function2<Any?, Any?, Any> {

    override fun invoke(firstArg: Any?, secondArg: Any?): Any {
        when (kind) {
            0 -> {
                target as MessagesAttachmentViewHolder
                val message = secondArg as Message
                val isSelected = firstArg as Boolean
                // The message is stored on the holder even when the flag is false; only the h0
                // rebind depends on the flag.
                target.B = message
                if (isSelected) {
                    target.h0(target.F0, message)
                }
            }
            1 -> {
                target as MessagesAudioViewHolder
                val message = secondArg as Message
                val isSelected = firstArg as Boolean
                if (isSelected) {
                    target.h0(target.A0, message)
                }
            }
            4 -> {
                (target as RequestCallback).onFailure(
                    firstArg as Int?,
                    secondArg as String?
                )
            }
            5 -> {
                target as PrechatFormFragment
                val success = firstArg as Boolean
                val chat = secondArg as SalesIQChat
                // A fragment that is no longer added is left untouched, so a late result does
                // nothing.
                if (!target.isAdded) return Unit

                if (success) {
                    target.x(chat)
                    return Unit
                }

                target.r = false
                target.A()
            }
            else -> {
                // Counts matching context elements and rejects emissions from a coroutine other than the collector's
                val count = firstArg as Int
                val element = secondArg as CoroutineContext.Element
                val key = element.key
                // Looks up the element with the same key in the context held in the target's b,
                // and the lookup may return null.
                val collectElement = (target as y6.z_2).b[key]
                if (key !== u6.w.b) {
                    // Any other element must be the very same instance in both contexts. A
                    // mismatch yields Int.MIN_VALUE and a match advances the count, so 2 becomes
                    // 3.
                    return if (element !== collectElement) Int.MIN_VALUE else count + 1
                }
                val collectJob = collectElement as u6.f0_2?
                var emissionJob = element as u6.f0_2?
                var emissionParent: u6.f0_2? = null
                // Walks up through parent handles past jobs of type z6.r_2 until it meets the
                // collector's job or a job of another type. Running out of parents leaves
                // emissionParent null.
                while (emissionJob != null) {
                    if (emissionJob === collectJob || emissionJob !is z6.r_2) {
                        emissionParent = emissionJob
                        break
                    }
                    val parentHandle = u6.m0.b.get(emissionJob) as u6.n_2?
                    emissionJob = parentHandle?.parent
                }
                if (emissionParent !== collectJob) {
                    throw IllegalStateException(
                        "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                            emissionParent + ", expected child of " + collectJob +
                            ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                // A null collector job with a null emission job passes the check and leaves the
                // count unchanged.
                return if (collectJob != null) count + 1 else count
            }
        }
        return Unit
    }
}

/*
 * Packs several one-argument callbacks into one class: the constructor captures up to three values
 * plus a kind code, and invoke casts them to the types that kind needs. Kinds 1 to 3 pass the
 * argument as a Continuation to a store call and return that call's result. The other kinds act on
 * a sheet or form fragment and return Unit. Mismatched types fail with ClassCastException only
 * when invoked, not at construction.
 */
package app.connect

import app.chat.dispatch.DispatchTask
import app.messages.dao.MessageDao
import app.messages.dao.MessageDaoImpl
import app.dorveno.ChatStatusCallback
import app.dorveno.DorvenoCallback
import app.reactions.ReactionRepository
import app.resource.UserReaction
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.Serializable
import kotlin.coroutines.Continuation

/**
 * Callback shared by several call sites; [kind] selects the behaviour and
 * [target], [extra] and [value] hold the captured arguments.
 */
class DelegatingCallback(
    private val target: Any?,
    private val extra: Any?,
    private val value: Serializable?,
    private val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Only reorders the arguments so a caller can pass the string first; value and extra keep
     * their meaning.
     */
    constructor(target: Any?, value: String?, extra: Serializable?, kind: Int) :
        this(target, extra, value, kind)

    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> run {
            // arg is the config for the group, applied only if that group is still selected
            val sws = value as String
            val g = extra as User.Group
            (target as ItemSelectBottomSheet).let { sheet ->
                if (sheet.selectedGroupId == g.id && sheet.binding != null) {
                    // A late result is dropped when the user has moved to another group or the
                    // sheet's view binding has been released.
                    sheet.selectGroup(g, sws, arg as String)
                }
            }
            Unit
        }
        1 -> {
            ReactionRepository.updateReaction(
                target as ReactionRepository, value as String, extra as UserReaction, arg as Continuation<*>
            )
        }
        2 -> {
            MessageDao.saveMessages(target as MessageDaoImpl, value as String, extra as ArrayList<*>, arg as Continuation<*>)
        }
        3 -> {
            // Here extra goes in ahead of value, the reverse of the other store kinds.
            MessageDao.savePairs(target as MessageDaoImpl, extra as Pair<*, *>, value as Pair<*, *>, arg as Continuation<*>)
        }
        4 -> {
            val confirmed = arg as Boolean
            val f = target as PrechatFormFragment
            // This is reset whether or not the user confirmed; only a true argument goes on to the
            // steps below.
            f.r = false
            if (confirmed) {
                f.v()
                val ctx = f.q
                f.D(true)
                // With no attached activity the remaining call is skipped silently.
                f.activity?.let { context ->
                    f.w.h(
                        context, ctx,
                        extra as Message,
                        value as ArrayList<*>,
                        ChatStatusCallback(f, context, 2),
                        DorvenoCallback(f, 3)
                    )
                }
            }
            Unit
        }
        else -> {
            val confirmed = arg as Boolean
            val f = target as PrechatFormFragment
            if (confirmed) {
                // Only a confirmed dialog queues the task on the executor; a false argument leaves
                // nothing to do.
                LiveChatUtil.submitTaskToExecutorServiceSafely(
                    DispatchTask(f, extra as Channel.Department, value as String, 28)
                )
            }
            Unit
        }
    }
}

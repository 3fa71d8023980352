/*
 * A single function object whose behaviour is chosen by mode, with its inputs stored as untyped
 * fields and cast inside each branch. Mode 0 saves and applies a config chosen in the item sheet.
 * Mode 1 restores the sheet's earlier selection after an error. Mode 2 forwards to
 * MessageDao.syncMessages. Any other mode drives a PrechatFormFragment. A field or argument of the
 * wrong type for the active mode throws ClassCastException.
 */
package app.connect

import app.crash.UserPrefs
import app.media.MediaKind
import app.messages.dao.MessageDao
import app.messages.dao.MessageDaoImpl
import app.dorveno.ChatStatusCallback
import app.dorveno.DorvenoCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import kotlin.coroutines.Continuation

/**
 * Only mode 2 returns something meaningful; every other branch returns Unit.
 */
class ItemSelectCallback : (Any?) -> Any? {
    private val target: Any
    private val group: Any?
    private val name: Any?
    private val extra: Any?
    private val mode: Int

    constructor(
        session: MessageDaoImpl,
        conversationId: String,
        initialMessages: List<Message>,
        action: (Any, Message?) -> Unit
    ) {
        // This constructor always means mode 2. The conversation id goes in name, the messages in
        // group and the action in extra, matching the casts in the mode 2 branch.
        mode = 2
        target = session
        name = conversationId
        group = initialMessages
        extra = action
    }

    constructor(
        target: Fragment,
        group: Any?,
        name: Any?,
        extra: Any?,
        mode: Int
    ) {
        this.mode = mode
        this.target = target
        this.group = group
        this.name = name
        this.extra = extra
    }

    override fun invoke(it: Any?): Any? {
        when (mode) {
            0 -> {
                // The cast smart-casts the argument to String for the rest of the branch.
                it as String
                val callback = target as ItemSelectBottomSheet
                val selectedGroup = group as User.Group
                val selectedName = name as String
                val section = extra as NodeSection
                // The listener runs before the config is saved or applied.
                callback.onSelectListener?.invoke(selectedGroup, selectedName)
                UserPrefs.saveConfig(it)
                UserPrefs.saveGroupConfig(selectedGroup.id, it)
                callback.applySelection(it, selectedName, section.selectorTag)
                callback.dismissAllowingStateLoss()
            }
            1 -> {
                val error = it as Throwable
                val sheet = target as ItemSelectBottomSheet
                // Restore the previous selection if this group is still the current one
                if (sheet.currentGroupId == (group as User.Group).id) {
                    sheet.currentGroupId = name as String?
                    sheet.currentConfig = extra as String?
                    sheet.refreshSelectionViews()
                    // The adapter is set after refreshSelectionViews and gets the same restored id
                    // and config as the sheet.
                    sheet.adapter?.setSelection(sheet.currentGroupId, sheet.currentConfig)
                    sheet.showError(error)
                }
            }
            2 -> {
                it as Continuation<*>
                // The argument must be the Continuation, and it is passed last. The result of
                // syncMessages is returned unchanged.
                return MessageDao.syncMessages(
                    target as MessageDaoImpl,
                    name as String,
                    group as List<Message>,
                    extra as Function2<Any, Message?, Unit>,
                    it
                )
            }
            else -> {
                it as Boolean
                val fragment = target as PrechatFormFragment
                // r is assigned for both true and false, but the calls below run only on true.
                fragment.r = it
                if (it) {
                    fragment.v()
                    fragment.D(true)
                    // In this mode, group holds the activity and name holds the Message.
                    val activity = group as FragmentActivity
                    fragment.w.i(
                        activity,
                        fragment.q,
                        name as Message,
                        extra as ArrayList<Message>,
                        MediaKind.Audio,
                        ChatStatusCallback(fragment, activity, 0),
                        DorvenoCallback(fragment, 1)
                    )
                }
            }
        }

        return Unit
    }
}

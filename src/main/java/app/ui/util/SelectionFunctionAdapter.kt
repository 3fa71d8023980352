/*
 * Implements two-argument function objects on top of o_2, so one class can stand for several bound
 * references, with kind picking the behaviour. Kinds 0 to 9 pair up as getter and setter for
 * boolean, int, long, string and string-set values on a PreferenceDataStore receiver. Any other
 * kind treats the receiver as an ItemSelectBottomSheet and handles a tap on a node of the opened
 * group. That path checks access and records the selection in the sheet and in ConnectionPrefs. It
 * then connects, reconnects, or first loads the group's configuration. Setters return Unit so
 * every kind satisfies Function2.
 */
package app.ui.util

import app.connect.ConnectAfterLoadCallback
import app.connect.GroupLoaded
import app.connect.NodeItem
import app.connect.NodeRules
import app.connect.ReconnectSelectedNodeTask
import app.connect.SelectAfterLoadCallback
import app.connect.SelectionState
import app.connect.ServerEntry
import app.connect.SheetAction
import app.connect.SwitchGroupConnectTask

import app.crash.ConnectionPrefs

import androidx.preference.PreferenceDataStore

import com.solredex.pk.ui.connect.ItemSelectBottomSheet

import callbacks.SelectionTransform

import kotlin.jvm.internal.o_2

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.TipPopup
import unnamed.TipType

// Bound function references sharing one class: kinds 0-9 forward to PreferenceDataStore,
// any other kind handles a node click in ItemSelectBottomSheet.
class SelectionFunctionAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    @JvmField val kind: Int,
) : o_2(arity, receiver, owner, name, signature, flags), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Even kinds read with p2 as the default. Odd kinds store p2 and return Unit.
        when (kind) {
            0 -> return (receiver as PreferenceDataStore).getBoolean(p1 as String?, p2 as Boolean)
            1 -> { (receiver as PreferenceDataStore).putBoolean(p1 as String?, p2 as Boolean); return Unit }
            // p2 is narrowed through Number, so any boxed number works; a Long 5 under kind 2
            // becomes getInt(key, 5). A null or non-numeric p2 throws.
            2 -> return (receiver as PreferenceDataStore).getInt(p1 as String?, (p2 as Number).toInt())
            3 -> { (receiver as PreferenceDataStore).putInt(p1 as String?, (p2 as Number).toInt()); return Unit }
            4 -> return (receiver as PreferenceDataStore).getLong(p1 as String?, (p2 as Number).toLong())
            5 -> { (receiver as PreferenceDataStore).putLong(p1 as String?, (p2 as Number).toLong()); return Unit }
            6 -> return (receiver as PreferenceDataStore).getString(p1 as String?, p2 as String?)
            7 -> { (receiver as PreferenceDataStore).putString(p1 as String?, p2 as String?); return Unit }
            8 -> return (receiver as PreferenceDataStore).getStringSet(p1 as String?, p2 as Set<String>?)
            9 -> { (receiver as PreferenceDataStore).putStringSet(p1 as String?, p2 as Set<String>?); return Unit }
            else -> {
                val item = p1 as NodeItem
                val entry = p2 as ServerEntry
                val sheet = receiver as ItemSelectBottomSheet

                // The tap is ignored, returning Unit, when no group matches openedGroupId or that
                // group's state has no selection.
                val group = sheet.groups.find { it.id == sheet.openedGroupId }

                if (group != null) {
                    val selection = sheet.getGroupState(group).selectionOrNull()
                    if (selection != null) {
                        // Without full access, only nodes that NodeRules reports as open access
                        // can be picked. Other nodes get a warning tip anchored to the sheet root,
                        // or nothing at all if the binding is already gone.
                        if (!ConnectionPrefs.hasFullAccess()) {
                            // Restricted nodes only show a warning tip
                            if (!NodeRules.isOpenAccess(entry)) {
                                val binding = sheet.binding ?: return Unit
                                val root = binding.root
                                val message = sheet.getString(2131886233)
                                val type = TipType.WARNING
                                val context = root.context
                                TipPopup.show(context, root, message, type, 2.0f)
                                return Unit
                            }
                        }

                        // A disabled node falls through to the final return with nothing changed.
                        if (item.enabled) {
                            val nodeName = item.name
                            // withNode yields the group with this node name chosen. The node key
                            // is built from that group and the entry code, and the group becomes
                            // the selected one before the selection is refreshed.
                            val selectedGroup = sheet.withNode(group, nodeName)
                            val nodeKey = ItemSelectBottomSheet.buildNodeKey(selectedGroup, entry.code)
                            sheet.selectedGroupId = selectedGroup.id
                            sheet.refreshSelection()

                            val groupId = selectedGroup.id
                            val transform = SelectionTransform(2, item, nodeKey)
                            val groupStates = sheet.groupStates
                            // The cached state is rewritten only for a loaded group. Its selection
                            // is passed through SelectionTransform with the item and key, then
                            // stored in a new GroupLoaded with the same config, and the whole map
                            // is resubmitted.
                            val loaded = groupStates[groupId] as? GroupLoaded
                            if (loaded != null) {
                                groupStates[groupId] = GroupLoaded(transform.invoke(loaded.selection) as SelectionState, loaded.config)
                                sheet.adapter?.submitGroupStates(groupStates)
                            }
                            sheet.adapter?.setSelection(sheet.selectedGroupId, sheet.openedGroupId)

                            // Group and key are saved before any connect or load starts, so they
                            // are stored whichever path follows.
                            ConnectionPrefs.saveGroup(selectedGroup)
                            ConnectionPrefs.saveNodeKey(nodeKey)

                            // Config comes from the loaded state when there is one, otherwise from
                            // ConnectionPrefs. A null or blank value means the group must be
                            // loaded before connecting.
                            var config = (sheet.getGroupState(selectedGroup) as? GroupLoaded)?.config
                            if (config == null) {
                                config = ConnectionPrefs.getGroupConfig(selectedGroup.id)
                            }

                            // With connectOnSelect set there are three paths. The current group
                            // reconnects on a coroutine. A group without config is loaded with a
                            // callback that connects afterwards. A group with config becomes
                            // current and switches on a coroutine. Only the first and last paths
                            // dismiss the sheet here.
                            if (sheet.connectOnSelect) {
                                if (selectedGroup.id == sheet.currentGroupId) {
                                    sheet.onSelectListener?.invoke(selectedGroup, nodeKey)
                                    GlobalScope.launch(block = ReconnectSelectedNodeTask(sheet, selection, item, entry, null))
                                    sheet.dismissAllowingStateLoss()
                                } else if (config.isNullOrBlank()) {
                                    sheet.loadGroup(
                                        selectedGroup,
                                        false,
                                        SheetAction(sheet, 1),
                                        ConnectAfterLoadCallback(sheet, selectedGroup, nodeKey, selection, item, entry),
                                    )
                                } else {
                                    sheet.onSelectListener?.invoke(selectedGroup, nodeKey)
                                    sheet.currentGroupId = selectedGroup.id
                                    val nodeStates = sheet.nodeStates
                                    // Node states are cleared in place and resubmitted, so the
                                    // adapter shows an empty node map for the new group.
                                    nodeStates.clear()
                                    sheet.adapter?.notifyDataSetChanged()
                                    sheet.adapter?.submitNodeStates(nodeStates)
                                    ConnectionPrefs.setCurrentConfig(config)
                                    ConnectionPrefs.putGroupConfig(selectedGroup.id, config)
                                    GlobalScope.launch(block = SwitchGroupConnectTask(sheet, selection, item, entry, null))
                                    sheet.dismissAllowingStateLoss()
                                }
                            } else if (config.isNullOrBlank()) {
                                // Without connectOnSelect, a missing config starts a load whose
                                // callback finishes the selection. Otherwise the config is stored
                                // and connect is called directly.
                                sheet.loadGroup(selectedGroup, false, null, SelectAfterLoadCallback(sheet, selectedGroup, nodeKey, item, 0))
                            } else {
                                sheet.onSelectListener?.invoke(selectedGroup, nodeKey)
                                ConnectionPrefs.setCurrentConfig(config)
                                ConnectionPrefs.putGroupConfig(selectedGroup.id, config)
                                sheet.connect(config, nodeKey, nodeName)
                                sheet.dismissAllowingStateLoss()
                            }
                        }
                    }
                }
                return Unit
            }
        }
    }
}

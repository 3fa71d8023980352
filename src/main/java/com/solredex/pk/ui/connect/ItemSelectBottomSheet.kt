/*
 * Shows a bottom sheet of proxy groups and their nodes, and carries the user's pick into stored
 * preferences and, where possible, into the running libbox service. Groups come from a JSON
 * argument or from UserPrefs and are reordered with default groups first. Per-group node state
 * lives in groupStates, plus pinnedStates seeded from the shared selectionCache, and the
 * GroupAdapter renders both maps. That state is built from group data, from a config's "outbounds"
 * array, or from live OutboundGroup updates, and speed-test snapshots refresh it. Selecting a node
 * saves the group and node, then either switches outbounds through a standalone CommandClient with
 * retries, fetches the group's config first, or stores and applies the config before dismissing.
 */
package com.solredex.pk.ui.connect

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentItemSelectBottomSheetBinding
import com.solredex.pk.entity.User
import com.solredex.pk.entity.User.Group
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import app.util.AppContextHolder
import app.util.JsonUtils
import app.util.validateMessage
import app.util.validateModes
import app.util.validateNewMode
import app.util.validateStatus
import app.crash.ClientGroup
import app.crash.CommandClientService
import androidx.lifecycle.lifecycleScope
import app.crash.DeviceIdentity
import app.crash.ServiceCallbacks
import app.crash.UserPrefs
import app.chat.dispatch.ScaleTouchListener
import io.nekohasekai.libbox.CommandClient
import io.nekohasekai.libbox.ConnectionEvents
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.OutboundGroup
import io.nekohasekai.libbox.StatusMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rendalin.ProxyGroup
import app.connect.CacheFileInfo
import app.connect.ConfigSelectAction
import app.connect.GroupAdapter
import app.connect.GroupClickHandler
import app.connect.GroupSelectCallback
import app.connect.GroupSelectUtils
import app.connect.ItemSheetClickListener
import app.connect.NodeChoice
import app.connect.NodeEmpty
import app.connect.NodeHolder
import app.connect.NodeSection
import app.connect.NodeSelection
import app.connect.NodeUiState
import app.connect.ReadyState
import app.connect.SectionNodeAdapter
import app.connect.SheetGroupCallback
import app.connect.StateChangeCallback
import app.connect.sheetStepCoroutine
import app.connect.SheetHolder
import app.network.probe.NodeRefreshTask
import app.network.probe.NodeSpeedTester
import app.network.probe.Snapshot
import app.network.probe.SpeedTestSheet
import app.service.ServiceStatus
import unnamed.MessageType
import unnamed.ToastHelper

/**
 * Two interfaces feed this sheet. As ServiceCallbacks it receives status and outbound-group
 * updates from connectionHelper. As SpeedTestSheet, applySpeedTestResults receives NodeSpeedTester
 * snapshots.
 */
class ItemSelectBottomSheet : BottomSheetDialogFragment(), ServiceCallbacks, SpeedTestSheet {
    // Variables  //////////////////////////////////////////////////////////////////////////////////
    override var binding: FragmentItemSelectBottomSheetBinding? = null
    /**
     * Called with the picked Group and the resolved node tag just before the sheet dismisses; its
     * return value is ignored.
     */
    var onSelectListener: ((Any?, Any?) -> Any)? = null
    /**
     * Group id highlighted in the list and named in the current-selection text; it starts from the
     * saved "Groups_def" group.
     */
    var selectedGroupId: String? = null
    /**
     * Holds a group id: it is compared with Group.id, set only for a non-auto selected group, and
     * selectNode finds its group by it.
     */
    var selectedNodeTag: String? = null
    var adapter: GroupAdapter? = null
    /**
     * Lets startSpeedTest launch the refresh task at most once per sheet instance.
     */
    private var fetchStarted = false
    /**
     * Set when the getGroupNodes request goes out; from then on an empty list shows the load-error
     * text instead of the plain empty text.
     */
    var nodesRequested = false
    /**
     * Must be true before startSpeedTest does anything.
     */
    var groupsReady = false
    /**
     * True routes a node pick to the running service (switch outbound or restart on a config).
     * False only stores the config and calls applySelection.
     */
    var applyDirectly = false
    /**
     * Group whose config the service is taken to be running; selectNode compares against it to
     * decide whether switching the outbound is enough.
     */
    var currentGroupId: String? = null
    var groups: List<Group> = emptyList()
    /**
     * 1 means list layout in updateNodeLayoutToggle; any other value shows the grid icon and text.
     */
    internal var nodeLayout = 1
    /**
     * Node state per group id. A ReadyState carries the UI state and raw config, NodeEmpty means
     * nothing to show. The adapter receives this same map through setNodeStates after changes.
     */
    val groupStates = linkedMapOf<String, NodeHolder>()
    /**
     * Filled only by refreshStates, from selectionCache for the active group, and handed to the
     * adapter as runtime states.
     */
    val pinnedStates = linkedMapOf<String, NodeHolder>()
    /**
     * Ids whose config fetch has started; fetchGroupConfig uses it to turn repeat requests into an
     * immediate onSuccess(null).
     */
    val requestedGroups = mutableSetOf<String>()
    private val stateListener =
        SheetHolder(this)
    /**
     * Created on first access. It is bound to the fragment's lifecycleScope and
     * ClientGroup.Groups, and reports back through this class's ServiceCallbacks overrides.
     */
    internal val connectionHelper by lazy { CommandClientService(lifecycleScope, ClientGroup.Groups, this) }

    // Function Override  //////////////////////////////////////////////////////////////////////////
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentItemSelectBottomSheetBinding.inflate(inflater, container, false)
        // JSON list of groups passed in the fragment arguments under ARG_DATA_LIST.
        val rawDataList = arguments?.getString(ARG_DATA_LIST)
        // Missing or malformed JSON gives an empty list. For example, no argument becomes "" via
        // orEmpty, Gson returns null, and the elvis turns that into emptyList().
        val group = try {
            Gson().fromJson<List<Group>>(
                rawDataList.orEmpty(),
                object : TypeToken<List<Group>>() {}.type,
            ) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        // An empty argument list falls back to the groups saved in UserPrefs; either source is
        // reordered by buildGroupItems.
        groups = buildGroupItems(group.ifEmpty { UserPrefs.getGroups().filterIsInstance<Group>() })

        val sharedPreferences = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
        val savedGroupStr = sharedPreferences.getString("Groups_def", "")
        // The saved default group is stored as Group JSON under "Groups_def"; a missing or empty
        // value means no saved group.
        val savedGroup = if (!savedGroupStr.isNullOrEmpty()) Gson().fromJson(savedGroupStr, Group::class.java) else null
        
        selectedGroupId = savedGroup?.id
        
        currentGroupId = selectedGroupId
        // Only set when the saved group is in the list and is not an auto group; otherwise null.
        selectedNodeTag = groups.firstOrNull { it.id == selectedGroupId && !GroupSelectUtils.isAutoGroup(it) }?.id
        // Must follow the id assignments above, because refreshStates reads selectedGroupId and
        // currentGroupId to build and pin states.
        refreshStates()
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is removed again in onDestroyView. The posted block re-checks binding
        // because the view can be gone by the time it runs on the main thread.
        NodeSpeedTester.listeners.add(stateListener)
        NodeSpeedTester.runOnMain { if (binding != null) applySpeedTestResults(NodeSpeedTester.snapshot()) }
        val binding = binding!!
        binding.cancelButton.setOnTouchListener(ScaleTouchListener(1))
        binding.cancelButton.setOnClickListener(ItemSheetClickListener(this, 0))
        binding.sheetCloseButton.setOnClickListener(ItemSheetClickListener(this, 1))
        // Uses binding!!, so it can only run once the view is inflated.
        updateNodeLayoutToggle()
        updateCurrentSelectionText()
        binding.speedTestButton.setOnClickListener(ItemSheetClickListener(this, 2))
        binding.nodeLayoutToggleButton.setOnClickListener(ItemSheetClickListener(this, 3))
        // The adapter receives the live groupStates and pinnedStates maps plus the premium flag.
        // Group clicks go to selectLine and node clicks to selectNode.
        adapter = GroupAdapter(
            groups,
            selectedGroupId,
            selectedNodeTag,
            currentGroupId,
            groupStates,
            pinnedStates,
            nodeLayout,
            UserPrefs.isPremiumActive(),
            { _, group -> selectLine(group) },
            ::selectNode,
        )
        // Change animations are turned off below; states are pushed as whole maps.
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null
        updateEmptyState()
        (getHostActivity() as? MainActivity)?.statusLiveData?.observe(viewLifecycleOwner) {
            StateChangeCallback(this, 0).invoke(it)
            updateEmptyState()
        }
        // The flag is a fragment field, so a recreated view does not resend the group-node
        // request.
        if (!nodesRequested) {
            nodesRequested = true
            updateEmptyState()
            // A missing or blank "mode" preference falls back to "Rule"; fetchGroupConfig does the
            // same.
            val mode = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS).getString("mode", null)?.takeIf { it.isNotBlank() } ?: "Rule"
            val sheetCallback = SheetGroupCallback(this)
            DeviceIdentity.getDeviceInfo()
            // The response is handled by SheetGroupCallback, which receives this sheet.
            HttpUtils.createService(ApiService::class.java).getGroupNodes(mode, DeviceIdentity.getOrCreateDeviceUuid(), "3.1.1").enqueue(sheetCallback)
        }
    }

    override fun onDestroyView() {
        // Unregistering before binding is cleared keeps later snapshots from reaching
        // applySpeedTestResults, which dereferences binding!!.
        NodeSpeedTester.listeners.remove(stateListener)
        connectionHelper.stop()
        adapter = null
        // Once binding is null, the update* helpers and the service callbacks' UI work return
        // early.
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog ?: return
        val sheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        // The sheet container is made transparent so the fragment's own background shows.
        sheet.setBackgroundResource(android.R.color.transparent)
        val layoutParams = sheet.layoutParams
        // The sheet height is fixed at 86% of the screen height; for example, 2000 px becomes 1720
        // px.
        layoutParams.height = (resources.displayMetrics.heightPixels * 0.86f).toInt()
        sheet.layoutParams = layoutParams
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed, hiding the sheet does not stop at a collapsed state.
        dialog.behavior.skipCollapsed = true
    }

    override fun updateRendaLin(newMode: String) {
        // Service callbacks are passed to the validate* helpers unchanged.
        validateNewMode(newMode)
    }

    override fun initializeRendaLin(mode: String, modes: ArrayList<String>) {
        @Suppress("UNCHECKED_CAST")
        validateModes(mode, modes as ArrayList<String?>)
    }

    override fun appendLogs(messages: ArrayList<String>) {
        validateMessage(messages)
    }

    /**
     * Connect and disconnect events, connection events and log clearing are ignored by this sheet.
     */
    override fun onConnected() {
    }

    override fun onDisconnected() {
    }

    override fun writeConnectionEvents(events: ConnectionEvents) {
    }

    override fun clearLogs() {
    }

    companion object {
        /**
         * Fragment-argument key holding the groups JSON read in onCreateView.
         */
        private const val ARG_DATA_LIST = "arg_data_list"
        /**
         * selectOutboundRetry makes up to 5 attempts with linear back-off of 150, 300, 450, 600
         * and 750 ms after each failure, 2250 ms in all before it throws.
         */
        private const val REWRITE_RETRY_COUNT = 5
        private const val REWRITE_RETRY_DELAY_MS = 150L
        /**
         * selectOutboundWithRetry makes up to 8 attempts with waits of 220 ms times the attempt
         * number, 220 to 1760 ms, 7920 ms in total.
         */
        private const val UI_RETRY_COUNT = 8
        private const val UI_RETRY_DELAY_MS = 220L
        /**
         * Poll interval of waitForService.
         */
        private const val SERVICE_WAIT_POLL_MS = 100L
        /**
         * Shared across all sheet instances, keyed by group id. refreshStates copies the active
         * group's entry into both state maps, where it overrides the computed state.
         */
        @JvmField internal val selectionCache = linkedMapOf<String, ReadyState>()

        /**
         * Re-saves the remembered group if it is still in the list, together with a node
         * re-resolved from "Groups_def_node". Otherwise it saves the first default group, or
         * failing that the first group. An empty list saves nothing.
         */
        fun restoreSavedGroup(groups: List<Group>) {
            val groupPrefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
            val savedGroupRaw = groupPrefs.getString("Groups_def", "")
            val savedGroup = if (!savedGroupRaw.isNullOrEmpty()) Gson().fromJson(savedGroupRaw, Group::class.java) else null
            // A saved group with a blank id counts as no saved group.
            val matched = savedGroup?.id?.takeIf { it.isNotBlank() }
                ?.let { id -> groups.firstOrNull { it.id == id } }
            if (matched != null) {
                UserPrefs.saveDefaultGroup(matched)
                val savedNode = UserPrefs.getMainPrefs().getString("Groups_def_node", null)
                UserPrefs.saveDefaultGroupNode(resolveSelectedNode(matched, savedNode))
                return
            }
            val first = groups.firstOrNull { it.isDefault == 1 } ?: groups.firstOrNull() ?: return
            UserPrefs.saveDefaultGroup(first)
            UserPrefs.saveDefaultGroupNode(resolveSelectedNode(first, null))
        }

        /**
         * Returns the first of these that applies: the saved tag if the group has it; the saved
         * tag if the group has no tagged nodes to check against; for an auto name, the group's
         * auto/urltest node or the fixed literal; the group's selected tag if present; then
         * fallbacks. Example: nodes HK1 and US1, savedNode " US1 " trims to "US1" and is returned.
         */
        internal fun resolveSelectedNode(group: Group, savedNode: String?): String? {
            val requested = savedNode?.trim().orEmpty()
            val nodes = group.nodes.orEmpty().filter { !it.tag.isNullOrBlank() }
            if (nodes.any { it.tag == requested }) return requested
            // With nothing to check against, a non-blank request is trusted as is.
            if (requested.isNotBlank() && nodes.isEmpty()) return requested
            if (GroupSelectUtils.isAutoName(requested)) return group.findFallbackNode()?.tag ?: "自动节点"
            // group.selected counts only if one of the tagged nodes carries it.
            val selectedFromGroup = group.selected?.takeIf { selected -> nodes.any { it.tag == selected } }
            if (selectedFromGroup != null) return selectedFromGroup
            val fallback = group.findFallbackNode()?.tag
            // An auto group prefers its auto/urltest node, then its first node, then the fixed
            // literal.
            if (GroupSelectUtils.isAutoGroup(group)) return fallback ?: nodes.firstOrNull()?.tag ?: "自动节点"
            val nonAuto = nodes.firstOrNull { !GroupSelectUtils.isAutoName(it.tag) && it.type.normalizeKey() != "urltest" }?.tag
            // A non-auto group also takes an auto/urltest node first if it has one, then the first
            // plain node, then the first node; it returns null when no node has a tag.
            return fallback ?: nonAuto ?: nodes.firstOrNull()?.tag
        }

        internal fun copyGroup(
            group: Group,
            selectorTag: String? = group.selectorTag,
        ): Group {
            // Builds a new Group with null strings replaced by "" and node tags defaulted to "".
            // selectorTag can be overridden, which selectNode uses to point the copy at the
            // clicked section.
            return Group(
                group.id.orEmpty(),
                group.groupName.orEmpty(),
                group.iconUrl.orEmpty(),
                group.isDefault,
                group.icon.orEmpty(),
                selectorTag,
                group.selected,
                group.selectable,
                group.nodes?.map { node ->
                    User.GroupNode(
                        node.tag.orEmpty(),
                        node.type,
                        node.urlTestTime,
                        node.urlTestDelay,
                    )
                },
            )
        }

        // Copies the current selection of nested auto/urltest sections onto the choices that point at them.
        private fun buildUiState(sectionsByTag: LinkedHashMap<String, NodeSection>): NodeUiState {
            if (sectionsByTag.isEmpty()) return NodeUiState.EMPTY
            // Each auto/urltest choice takes the current selection of the section that has its own
            // tag. For example, choice "Auto" in "Proxy" gets autoSelected "HK1" when section
            // "Auto" has selected "HK1".
            val cachedSections = sectionsByTag.mapValues { (_, section) ->
                section.copy(
                    choices = section.choices.map { choice ->
                        if (!GroupSelectUtils.isAutoOrUrlTest(choice)) return@map choice
                        // A blank selection, or one equal to the choice's own tag, becomes null.
                        val cached = sectionsByTag[choice.tag]?.selected.normalizedSelection(choice.tag)
                        choice.copy(autoSelected = cached)
                    },
                )
            }
            // The primary section is the first one in insertion order.
            return NodeUiState(
                primary = cachedSections.values.firstOrNull(),
                sectionsByTag = cachedSections,
            )
        }

        /**
         * Lower-cases the string and drops everything but ASCII letters and digits, so "URL-Test"
         * becomes "urltest" and null becomes "".
         */
        internal fun String?.normalizeKey(): String = this.orEmpty().lowercase().replace("[^a-z0-9]".toRegex(), "")

        private fun String?.normalizedSelection(hostTag: String): String? {
            val value = this?.trim()
            // For example, " Auto " with host "Auto" gives null, and "HK1" with host "Auto" gives
            // "HK1".
            if (value.isNullOrEmpty() || value == hostTag) return null
            return value
        }

        /**
         * Builds one section per selector or urltest outbound that lists at least one string
         * child. A blank input, or any parse or type error caught by runCatching, yields
         * NodeUiState.EMPTY.
         */
        fun parseGroupsFromConfig(raw: String?, savedNode: String?, currentGroupId: String?): NodeUiState {
            if (raw.isNullOrBlank()) return NodeUiState.EMPTY
            return runCatching {
                val root = JsonUtils.parse(raw).asJsonObject
                val outbounds = root.getAsJsonArray("outbounds") ?: return@runCatching NodeUiState.EMPTY
                val objectsByTag = linkedMapOf<String, JsonObject>()
                val typesByTag = linkedMapOf<String, String>()
                // Entries that are not objects or lack a tag are skipped; a later duplicate tag
                // replaces the earlier one.
                outbounds.forEach { value ->
                    if (value !is JsonObject) return@forEach
                    val tag = value.get("tag")?.asString ?: return@forEach
                    objectsByTag[tag] = value
                    typesByTag[tag] = value.get("type")?.asString.orEmpty()
                }
                val sections = objectsByTag.mapNotNull { (tag, value) ->
                    val type = typesByTag[tag].orEmpty()
                    if (!type.equals("selector", true) && !type.equals("urltest", true)) return@mapNotNull null
                    // Only string entries of the child "outbounds" array count as choices.
                    val rawChoices = value.getAsJsonArray("outbounds")
                        ?.filter { it is JsonPrimitive }
                        ?.map { it.asString }
                        .orEmpty()
                    if (rawChoices.isEmpty()) return@mapNotNull null
                    val selected = GroupSelectUtils.resolveSelection(savedNode, rawChoices, typesByTag)
                    // When currentGroupId names another section, this section's selection is
                    // blanked. refreshStates passes the group's selectorTag here, so with "Proxy"
                    // the "Proxy" section keeps its pick and an "Auto" section gets "".
                    val finalSelected = if (currentGroupId?.isNotBlank() == true && currentGroupId != tag) "" else selected
                    // Sync is only requested for a non-blank selection in the section that is
                    // current, or in every section when no filter is given.
                    val shouldSync = selected.isNotBlank() && (currentGroupId.isNullOrBlank() || currentGroupId == tag)
                    tag to NodeSection(
                        selectorTag = tag,
                        selected = finalSelected,
                        syncWithTV = shouldSync,
                        selectable = type.equals("selector", true),
                        choices = rawChoices.map { choiceTag ->
                            NodeChoice(
                                tag = choiceTag,
                                type = typesByTag[choiceTag].orEmpty(),
                                urlTestTime = 0L,
                                urlTestDelay = 0,
                            )
                        },
                    )
                }
                // buildUiState then copies each nested urltest section's selection onto the
                // choices that point at it.
                buildUiState(LinkedHashMap<String, NodeSection>().apply { putAll(sections) })
            }.getOrDefault(NodeUiState.EMPTY)
        }

        internal suspend fun waitForService(
            activity: MainActivity,
            targetStatus: ServiceStatus,
            timeoutMs: Long,
        ) {
            // Polls the activity's status LiveData every 100 ms. It returns on a match, or throws
            // IllegalStateException through error() once timeoutMs passes; 12 000 ms allows about
            // 120 polls.
            val startedAt = System.currentTimeMillis()
            while (System.currentTimeMillis() - startedAt < timeoutMs) {
                val currentStatus = activity.statusLiveData.value
                if (currentStatus == targetStatus) {
                    return
                }
                delay(SERVICE_WAIT_POLL_MS)
            }
            error("wait service $targetStatus timeout")
        }

        /**
         * First node with an auto name or a type normalising to "urltest", so "URLTest" and
         * "url-test" both match.
         */
        internal fun Group.findFallbackNode(): User.GroupNode? = nodes?.firstOrNull {
            GroupSelectUtils.isAutoName(it.tag) || it.type.normalizeKey() == "urltest"
        }

        /**
         * Finds the parent selector of childTag, the first selector whose string children include
         * it. Blank input, no match or a parse error gives null.
         */
        private fun findSelectorTag(raw: String?, childTag: String): String? {
            if (raw.isNullOrBlank() || childTag.isBlank()) return null
            return runCatching {
                val root = JsonUtils.parse(raw).asJsonObject
                val outbounds = root.getAsJsonArray("outbounds") ?: return@runCatching null
                val objects = outbounds.mapNotNull { it as? JsonObject }
                objects.asSequence()
                    .filter { it.get("type")?.asString.normalizeKey() == "selector" }
                    .firstOrNull { value ->
                        val items = value.getAsJsonArray("outbounds") ?: return@firstOrNull false
                        items.any { it is JsonPrimitive && it.asString == childTag }
                    }
                    ?.get("tag")?.asString
            }.getOrNull()
        }

        private fun findOutboundMatching(
            node: JsonObject,
            predicate: (String) -> Boolean,
        ): NodeSelection? {
            // Pairs the host's tag with the first string child the predicate accepts; no tag, no
            // children or no match gives null.
            val hostTag = node.get("tag")?.asString ?: return null
            val items = node.getAsJsonArray("outbounds") ?: return null
            val selectedTag = items.firstOrNull { it is JsonPrimitive && predicate(it.asString) }
                ?.let { it as? JsonPrimitive }
                ?.asString
                ?: return null
            return NodeSelection(hostTag, selectedTag)
        }

        /**
         * Reloads groups from UserPrefs and returns false only when there are none. If the rebuilt
         * list equals the current one, only the saved group is restored and re-selected; otherwise
         * states and the adapter are rebuilt.
         */
        fun refreshGroups(fragment: ItemSelectBottomSheet): Boolean {
            val source = UserPrefs.getGroups().filterIsInstance<Group>()
            if (source.isEmpty()) return false
            val next = fragment.buildGroupItems(source)
            // Equality goes through Group.equals on every element of the two lists.
            if (fragment.groups == next) {
                restoreSavedGroup(fragment.groups)
                fragment.selectedGroupId = UserPrefs.getDefaultGroup()?.id
                fragment.adapter?.setSelection(fragment.selectedGroupId, fragment.selectedNodeTag)
                return true
            }
            fragment.groups = next
            restoreSavedGroup(fragment.groups)
            val selectedGroup = UserPrefs.getDefaultGroup()
            fragment.selectedGroupId = selectedGroup?.id
            // selectedNodeTag is checked against group ids and reset to the selected group's id
            // when it is no longer valid and that group is not auto.
            if (fragment.selectedNodeTag.isNullOrBlank() || fragment.groups.none { it.id == fragment.selectedNodeTag }) {
                fragment.selectedNodeTag = fragment.groups.firstOrNull {
                    it.id == fragment.selectedGroupId && !GroupSelectUtils.isAutoGroup(it)
                }?.id
            }
            fragment.refreshStates()
            // Items are replaced before selection and node states are pushed, so the adapter
            // resolves them against the new list.
            fragment.adapter?.items = fragment.groups
            fragment.adapter?.notifyDataSetChanged()
            fragment.adapter?.setSelection(fragment.selectedGroupId, fragment.selectedNodeTag)
            fragment.adapter?.notifyDataSetChanged()
            fragment.adapter?.setNodeStates(fragment.groupStates)
            fragment.adapter?.setRuntimeNodeStates(fragment.pinnedStates)
            return true
        }

    }

    // Function For Adapter  ///////////////////////////////////////////////////////////////////////
    // Default groups first, otherwise the incoming order is kept.
    fun buildGroupItems(source: List<Group>): ArrayList<Group> {
        // false sorts before true, so default groups come first and the original index breaks
        // ties. For example, [A, B(default), C] becomes [B, A, C], each copied through copyGroup.
        return source.withIndex()
            .sortedWith(
                compareBy<IndexedValue<Group>>(
                    { it.value.isDefault != 1 },
                    { it.index },
                ),
            )
            .mapTo(arrayListOf()) { group -> copyGroup(group.value) }
    }

    internal fun fetchGroupConfig(
        group: Group,
        showTyping: Boolean,
        onSuccess: ((Any?) -> Unit)?,
        onError: ((Any?) -> Unit)?,
    ) {
        // Without an id nothing is requested and neither callback runs.
        if (group.id.isNullOrBlank()) return
        // A group already requested gets onSuccess(null) at once. Callers then read the config
        // from the group's ReadyState instead.
        if (!requestedGroups.add(group.id)) {
            onSuccess?.invoke(null)
            return
        }
        if (showTyping) {
            // With showTyping, SectionNodeAdapter is stored as the group's state and pushed before
            // the request goes out.
            groupStates[group.id] = SectionNodeAdapter
            adapter?.setNodeStates(groupStates)
        }
        val mode = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS).getString("mode", null)?.takeIf { it.isNotBlank() } ?: "Rule"
        // The response is handed to GroupSelectCallback with the group, both callbacks and the
        // showTyping flag.
        val callback = GroupSelectCallback(this, group, onError, showTyping, onSuccess)
        DeviceIdentity.getDeviceInfo()
        HttpUtils.createService(ApiService::class.java)
            .getGroupConfigV3(group.id, mode, DeviceIdentity.getOrCreateDeviceUuid(), "3.1.1", 1)
            .enqueue(callback)
    }

    fun updateGroupState(
        group: Group,
        applyUi: Boolean,
    ) {
        // A ReadyState is kept untouched, so states built from a config or live groups are not
        // overwritten by plain group data.
        val currentState = groupStates[group.id]
        if (currentState is ReadyState) {
            if (applyUi) adapter?.setNodeStates(groupStates)
            return
        }
        val raw = (getGroupState(group) as? ReadyState)?.config
        val nextNode = buildGroupUiState(group)
        // An empty UI state is stored as NodeEmpty rather than a ReadyState.
        groupStates[group.id] = if (nextNode == NodeUiState.EMPTY) NodeEmpty else ReadyState(nextNode, raw)
        if (applyUi) adapter?.setNodeStates(groupStates)
    }

    private fun buildGroupUiState(group: Group): NodeUiState {
        // The section is named by selectorTag, else groupName; with neither, the group has no UI
        // state.
        val selectorTag = group.selectorTag?.trim()?.takeIf { it.isNotEmpty() }
            ?: group.groupName?.trim()?.takeIf { it.isNotEmpty() }
            ?: return NodeUiState.EMPTY
        val choices = mutableListOf<NodeChoice>()
        // Nodes with blank tags are dropped; missing test time and delay become 0.
        group.nodes?.forEach { node ->
            val tag = node.tag?.takeIf { it.isNotBlank() } ?: return@forEach
            choices += NodeChoice(
                tag = tag,
                type = node.type.orEmpty(),
                urlTestTime = node.urlTestTime ?: 0L,
                urlTestDelay = node.urlTestDelay ?: 0,
                autoSelected = null,
                isTesting = false,
            )
        }
        if (choices.isEmpty()) return NodeUiState.EMPTY
        val isCurrentGroup = group.id == selectedGroupId
        // Only the selected group shows a selection. The node saved under "Groups_def_node" wins
        // over the group's configured selection.
        val savedSelected = if (isCurrentGroup) {
            val savedNode = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS).getString("Groups_def_node", null)
            GroupSelectUtils.resolveSelectedTag(savedNode, choices)
        } else {
            ""
        }
        val selected = if (isCurrentGroup) {
            // A configured selection that resolves to an auto name is treated as none.
            val configuredSelected = GroupSelectUtils.resolveSelectedTag(group.selected, choices)
            (if (GroupSelectUtils.isAutoName(configuredSelected)) null else configuredSelected).orEmpty()
        } else {
            ""
        }
        val currentSelected = if (isCurrentGroup) {
            savedSelected.ifBlank { selected }
        } else {
            ""
        }
        return buildUiState(
            linkedMapOf(
                selectorTag to NodeSection(
                    selectorTag = selectorTag,
                    selected = currentSelected,
                    syncWithTV = isCurrentGroup && currentSelected.isNotBlank(),
                    selectable = group.selectable ?: true,
                    choices = choices,
                ),
            ),
        )
    }

    // Function For State  /////////////////////////////////////////////////////////////////////////
    internal fun getGroupState(group: Group): NodeHolder =
        groupStates[group.id] ?: NodeEmpty

    fun startSpeedTest() {
        // Runs only once, after groupsReady is set and with groups present; the refresh task is
        // posted to the main thread.
        if (!fetchStarted && groupsReady && groups.isNotEmpty()) {
            fetchStarted = true
            NodeSpeedTester.runOnMain { NodeRefreshTask(1, groups).invoke() }
        }
    }

    // Function For Selection  /////////////////////////////////////////////////////////////////////
    // A click on a group row.
    fun selectLine(group: Group) = GroupClickHandler(this).invoke(group)

    // A click on a node of the expanded group: the choice is stored, then pushed to the running
    // service, or the service is restarted on the group's config, or the config is applied.
    fun selectNode(section: NodeSection, choice: NodeChoice) {
        // Ignored when the expanded group is gone or has no node state.
        val group = groups.find { it.id == selectedNodeTag } ?: return
        val state = getGroupState(group).node ?: return
        // Without premium only auto choices can be picked; the others show a tip.
        if (!UserPrefs.isPremiumActive() && !GroupSelectUtils.isAutoOrUrlTest(choice)) {
            val context = binding?.root?.context ?: return
            ToastHelper.show(context, getString(R.string.node_vip_only), MessageType.WARNING)
            return
        }
        // Sections the user may not pick from ignore the click.
        if (!section.accessible) return
        // The copy's selectorTag becomes the clicked section's tag, so the saved group and the
        // node lookup refer to that section.
        val selectedGroup = copyGroup(group, section.selectorTag)
        // For example, choice "HK1" among the group's nodes stays "HK1"; a null result falls back
        // to the raw choice tag.
        val nodeKey = resolveSelectedNode(selectedGroup, choice.tag) ?: choice.tag
        selectedGroupId = selectedGroup.id
        updateCurrentSelectionText()
        // An already loaded group gets the clicked section's selection updated at once, and
        // primary is re-pointed to the updated copy.
        val loaded = groupStates[selectedGroup.id] as? ReadyState
        if (loaded != null) {
            val sections = loaded.uiState.sectionsByTag.mapValues { (tag, value) ->
                if (tag == section.selectorTag) value.copy(selected = nodeKey) else value
            }
            val primary = loaded.uiState.primary?.let { sections[it.selectorTag] ?: it }
            groupStates[selectedGroup.id] = ReadyState(NodeUiState(primary, sections), loaded.config)
            adapter?.setNodeStates(groupStates)
        }
        adapter?.setSelection(selectedGroupId, selectedNodeTag)
        // Group and node are saved once the group's config is in hand, so a refused fetch leaves
        // the earlier pick.
        fun savePick() {
            UserPrefs.saveDefaultGroup(selectedGroup)
            UserPrefs.saveDefaultGroupNode(nodeKey)
        }
        // Prefers the config held in the group's state, then the one stored for the group id.
        val config = (getGroupState(selectedGroup) as? ReadyState)?.config
            ?: UserPrefs.getGroupConfig(selectedGroup.id)
        if (applyDirectly) {
            if (selectedGroup.id == currentGroupId) {
                // The running service is on this group: only the outbound is switched.
                savePick()
                onSelectListener?.invoke(selectedGroup, nodeKey)
                GlobalScope.launch { sheetStepCoroutine(state, section, choice) }
                dismissAllowingStateLoss()
            } else if (config.isNullOrBlank()) {
                fetchGroupConfig(
                    selectedGroup,
                    false,
                    onSuccess = { raw ->
                        // A group fetched before passes null; its config is then in its state.
                        val fetched = raw as? String ?: (getGroupState(selectedGroup) as? ReadyState)?.config
                        if (fetched != null) {
                            savePick()
                            // ConfigSelectAction receives the fetched config along with the group,
                            // node, state, section and choice.
                            ConfigSelectAction(this, selectedGroup, nodeKey, state, section, choice).invoke(fetched)
                        }
                    },
                    onError = { StateChangeCallback(this, 1).invoke(it) },
                )
            } else {
                savePick()
                // currentGroupId moves to this group before the config is applied.
                currentGroupId = selectedGroup.id
                ConfigSelectAction(this, selectedGroup, nodeKey, state, section, choice).invoke(config)
            }
        } else if (config.isNullOrBlank()) {
            fetchGroupConfig(selectedGroup, false, onSuccess = { raw ->
                val fetched = raw as? String ?: (getGroupState(selectedGroup) as? ReadyState)?.config
                    ?: return@fetchGroupConfig
                savePick()
                onSelectListener?.invoke(selectedGroup, nodeKey)
                UserPrefs.saveConfig(fetched)
                UserPrefs.saveGroupConfig(selectedGroup.id, fetched)
                applySelection(fetched, nodeKey, section.selectorTag)
                dismissAllowingStateLoss()
            }, onError = {
                showError(it as? Throwable)
                // The sheet stays open on the saved group again, the refused group without the pick.
                loaded?.let { groupStates[selectedGroup.id] = it; adapter?.setNodeStates(groupStates) }
                selectedGroupId = UserPrefs.getDefaultGroup()?.id
                updateCurrentSelectionText()
                adapter?.setSelection(selectedGroupId, selectedNodeTag)
            })
        } else {
            savePick()
            onSelectListener?.invoke(selectedGroup, nodeKey)
            // The config is stored before it is applied.
            UserPrefs.saveConfig(config)
            UserPrefs.saveGroupConfig(selectedGroup.id, config)
            applySelection(config, nodeKey, section.selectorTag)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Each attempt opens a new standalone client and runs selectGroupOutbound. A null client
     * throws inside runCatching and counts as a failed attempt. Success returns at once; after 8
     * failures the last error is thrown.
     */
    internal suspend fun selectOutboundWithRetry(
        groups: NodeUiState,
        section: NodeSection,
        target: NodeChoice,
    ) {
        var lastError: Throwable? = null
        repeat(UI_RETRY_COUNT) { attempt ->
            runCatching {
                val client = Libbox.newStandaloneCommandClient()!!
                // selectGroupOutbound itself retries each call up to 5 times, so one pick can make
                // up to 40 selectOutbound calls per switch.
                selectGroupOutbound(client, groups, section, target)
            }.onSuccess {
                return
            }.onFailure {
                lastError = it
                delay(UI_RETRY_DELAY_MS * (attempt + 1))
            }
        }
        throw lastError ?: IllegalStateException("select node failed")
    }

    internal suspend fun showErrorSuspend(error: Throwable) {
        // showError shows a toast, so it is switched to the main thread.
        withContext(Dispatchers.Main) { showError(error) }
    }

    private suspend fun selectOutboundRetry(
        client: CommandClient,
        groupTag: String,
        selectedTag: String,
    ) {
        var lastError: Throwable? = null
        // The return inside onSuccess leaves the whole function, because repeat and the result
        // handlers are inline.
        repeat(REWRITE_RETRY_COUNT) { attempt ->
            runCatching { client.selectOutbound(groupTag, selectedTag) }
                .onSuccess { return }
                .onFailure {
                    lastError = it
                    delay(REWRITE_RETRY_DELAY_MS * (attempt + 1))
                }
        }
        throw lastError ?: IllegalStateException("select outbound failed")
    }

    // Selects the section inside its parent selector first, then the chosen node inside the section.
    private suspend fun selectGroupOutbound(
        client: CommandClient,
        groups: NodeUiState,
        section: NodeSection,
        target: NodeChoice,
    ) {
        val currentSection = section.selectorTag
        // The cached primary counts as parent only if it is not the section itself and lists the
        // section as a choice. For example, primary "Proxy" with choices [Auto, HK1] and section
        // "Auto" gives parent "Proxy".
        val cachedPrimary = groups.primary?.takeIf {
            it.selectorTag != currentSection && currentSection in it.choices.map(NodeChoice::tag)
        }
        val cachedSelectorTag = cachedPrimary?.selectorTag
            ?: findSelectorTag(AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS).getString("config", ""), section.selectorTag)
        // The section is selected in its parent before the target is selected inside the section;
        // without a parent only the second call runs.
        if (!cachedSelectorTag.isNullOrBlank()) selectOutboundRetry(client, cachedSelectorTag, section.selectorTag)
        selectOutboundRetry(client, section.selectorTag, target.tag)
    }

    // Function Utilities  /////////////////////////////////////////////////////////////////////////
    fun refreshStates() {
        val group = groups.firstOrNull { it.id == selectedGroupId }
        val raw = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS).getString("config", "")
        // Both maps are cleared first, so updateGroupState below rebuilds every group from its own
        // data, since no ReadyState survives.
        groupStates.clear()
        pinnedStates.clear()
        
        groups.forEach { currentGroup ->
            updateGroupState(currentGroup, false)
        }
        
        // The selected group gets the saved config attached. Its own built state is kept unless
        // empty, in which case the state parsed from the config is used.
        if (group != null && !raw.isNullOrBlank()) {
            val current = groupStates[group.id]?.node?.takeIf { it != NodeUiState.EMPTY }
            val savedNode = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS).getString("Groups_def_node", null)
            val parsed = parseGroupsFromConfig(raw, savedNode, group.selectorTag)
            groupStates[group.id] = ReadyState(
                current ?: parsed,
                raw,
            )
        }
        // The active group is currentGroupId, else selectedGroupId. A cached pinned state replaces
        // its computed state in both maps.
        val activeGroup = currentGroupId ?: selectedGroupId ?: return
        val pinned = selectionCache[activeGroup]
        if (pinned != null) {
            pinnedStates[activeGroup] = pinned
            groupStates[activeGroup] = pinned
        }
    }

    /**
     * requireActivity throws when detached; that becomes null here.
     */
    internal fun getHostActivity(): FragmentActivity? = runCatching { requireActivity() }.getOrNull()

    // Function For Navigation  ////////////////////////////////////////////////////////////////////
    internal fun selectGroup(
        group: Group,
        selectedTag: String?,
        raw: String?,
    ) {
        // Records the group, clears the node highlight, saves group and node, notifies the
        // listener, and stores the raw config both as the current config and under the group id.
        selectedGroupId = group.id
        selectedNodeTag = null
        UserPrefs.saveDefaultGroup(group)
        UserPrefs.saveDefaultGroupNode(selectedTag)
        onSelectListener?.invoke(group, selectedTag)
        currentGroupId = group.id
        adapter?.notifyDataSetChanged()
        UserPrefs.saveConfig(raw.orEmpty())
        UserPrefs.saveGroupConfig(group.id, raw.orEmpty())
        // Without applyDirectly, the outbound is selected in the stored config at once.
        if (!applyDirectly) {
            applySelection(raw, selectedTag, group.selectorTag.orEmpty())
        }
        if (applyDirectly) {
            // With applyDirectly, a coroutine waits up to 12 s for ServiceStatus.Started and shows
            // a toast on timeout. The sheet is dismissed below without waiting for it.
            GlobalScope.launch {
                val mainActivity = getHostActivity() as? MainActivity ?: return@launch
                runCatching {
                    waitForService(mainActivity, ServiceStatus.Started, 12_000L)
                }.onFailure { showErrorSuspend(it) }
            }
        }
        dismissAllowingStateLoss()
    }

    internal fun applySelection(
        raw: String?,
        selectedTag: String?,
        expectedSelectorTag: String?,
    ) {
        // A blank or null tag, or no matching selector in the config, leaves everything unchanged.
        val selected = selectedTag?.takeIf { it.isNotBlank() } ?: return
        val match = if (!raw.isNullOrBlank()) {
            findSelectionTarget(raw, selected, expectedSelectorTag)
        } else {
            null
        } ?: return
        val cacheInfo = if (raw.isNullOrBlank()) {
            CacheFileInfo("cache.db", "cache_db")
        } else {
            runCatching {
                val cacheFile = JsonUtils.parse(raw).asJsonObject
                    .getAsJsonObject("experimental")
                    ?.getAsJsonObject("cache_file")
                CacheFileInfo(
                    cacheFile?.get("path")?.asString?.takeIf { it.isNotBlank() } ?: "cache.db",
                    cacheFile?.get("cache_id")?.asString?.takeIf { it.isNotBlank() } ?: "cache_db",
                )
            }.getOrElse { CacheFileInfo("cache.db", "cache_db") }
        }
        // On the IO dispatcher the switch goes through selectOutboundRetry on a new standalone
        // client; a final failure is swallowed by runCatching.
        GlobalScope.launch(Dispatchers.IO) {
            val (groupTag, outboundTag) = match
            runCatching {
                selectOutboundRetry(Libbox.newStandaloneCommandClient(), groupTag, outboundTag)
            }
        }
    }

    // Looks in the expected selector first, then in every selector; auto names fall back to a urltest outbound.
    private fun findSelectionTarget(raw: String, selected: String, selectorTag: String?): NodeSelection? {
        return runCatching {
            val root = JsonUtils.parse(raw).asJsonObject
            // This return leaves findSelectionTarget with null, not just the runCatching block.
            val outbounds = root.getAsJsonArray("outbounds") ?: return null
            val objects = mutableListOf<JsonObject>()
            val nodeTypes = linkedMapOf<String, String>()
            outbounds.forEach { value ->
                if (value !is JsonObject) return@forEach
                val tag = value.get("tag")?.asString ?: return@forEach
                val type = value.get("type")?.asString.orEmpty()
                nodeTypes[tag] = type
                // Types are recorded for every outbound, but only selectors are searched as hosts.
                if (type.normalizeKey() == "selector") objects += value
            }
            val scopedGroup = selectorTag?.takeIf { it.isNotBlank() }
                ?.let { expectedTag -> objects.firstOrNull { it.get("tag")?.asString == expectedTag } }
            // Inside the expected selector, an exact tag wins. For an auto name, the first child
            // whose type starts with "urltest" is used instead. For example, "Auto" in "Proxy"
            // [HK1, best] with best of type urltest gives ("Proxy", "best").
            scopedGroup?.let { node ->
                findOutboundMatching(node) { it == selected }
                    ?: GroupSelectUtils.isAutoName(selected).takeIf { it }?.let {
                        findOutboundMatching(node) { candidate -> nodeTypes[candidate]?.normalizeKey()?.startsWith("urltest") == true }
                    }
            } ?: objects.asSequence()
                .mapNotNull { node -> findOutboundMatching(node) { it == selected } }
                .firstOrNull()
                ?: GroupSelectUtils.isAutoName(selected).takeIf { it }?.let {
                    objects.asSequence()
                        .mapNotNull { node -> findOutboundMatching(node) { candidate -> nodeTypes[candidate]?.normalizeKey()?.startsWith("urltest") == true } }
                        .firstOrNull()
                }
        }.getOrNull()
    }

    // Function For UI  ////////////////////////////////////////////////////////////////////////////
    internal fun updateCurrentSelectionText() {
        val currentBinding = binding ?: return
        // Without a selected group in the list, the "none" text is shown.
        val currentGroup = groups.firstOrNull { it.id == selectedGroupId } ?: run {
            currentBinding.currentSelectionText.text = getString(R.string.current_selection_none)
            return
        }
        // A blank or missing icon is replaced by a fixed symbol before the group name.
        val content = currentGroup.icon?.takeIf { it.isNotBlank() } ?: "◎"
        currentBinding.currentSelectionText.text = "$content  ${currentGroup.groupName}"
    }

    fun updateEmptyState() {
        val currentBinding = binding ?: return
        // Exactly one of the empty text and the list is visible.
        currentBinding.emptyText.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
        currentBinding.recyclerView.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE
        // The load-error text appears only once the node request was sent and the list is still
        // empty.
        currentBinding.emptyText.text = if (nodesRequested && groups.isEmpty()) {
            getString(R.string.country_path_load_error)
        } else {
            getString(R.string.group_list_empty)
        }
    }

    internal fun updateNodeLayoutToggle() {
        val isListMode = nodeLayout == 1
        // Needs a live view, since binding is dereferenced with !!.
        binding!!.nodeLayoutToggleButton.setImageResource(if (isListMode) R.drawable.ic_view_list else R.drawable.ic_view_module)
        binding!!.nodeLayoutToggleButton.contentDescription = getString(
            if (isListMode) R.string.node_layout_list else R.string.node_layout_grid,
        )
        binding!!.root.requireViewById<TextView>(R.id.node_layout_toggle_word).setText(if (isListMode) R.string.node_layout_list else R.string.node_layout_grid)
        binding!!.nodeLayoutToggleButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.text_primary))
    }

    internal fun showError(error: Throwable?) {
        // A detached fragment falls back to the application context; a missing or blank message
        // uses the generic alert string.
        val context = context ?: AppContextHolder.context
        val message = error?.localizedMessage?.takeIf { it.isNotBlank() } ?: context.getString(R.string.alert_can_not_open_world)
        ToastHelper.show(context, message, MessageType.ERROR)
    }

    // Function Listener  //////////////////////////////////////////////////////////////////////////
    override fun updateStatus(status: StatusMessage) {
        validateStatus(status)
    }

    override fun updateGroups(newGroups: ArrayList<OutboundGroup>) {
        // Live groups are applied to currentGroupId, else selectedGroupId; with neither, the
        // update is dropped.
        val groupId = currentGroupId ?: selectedGroupId ?: return
        val currentState = groupStates[groupId] as? ReadyState
        val currentConfig = currentState?.config
        val sections = newGroups.map { group -> ProxyGroup(group) }
        val source = currentState?.uiState
        // Empty outbound groups are skipped, and each remaining group becomes a section keyed by
        // its tag.
        val byTag = sections
            .filter { it.items.isNotEmpty() }
            .associate { group ->
                val choices = group.items.map { item ->
                    NodeChoice(
                        tag = item.tag,
                        type = item.type,
                        urlTestTime = item.urlTestTime,
                        urlTestDelay = item.urlTestDelay,
                    )
                }
                val selectedTag = group.selected
                val resolvedSelected = selectedTag
                // Previous choice positions of this section, by tag, taken from the current
                // ReadyState.
                val cachedTags = source?.sectionsByTag?.get(group.tag)?.choices.orEmpty()
                    .mapIndexed { index, choice -> choice.tag to index }
                    .toMap()
                // Keep the order the section had before the update.
                val orderedChoices = if (cachedTags.isEmpty()) {
                    choices
                } else {
                    choices.withIndex()
                        .sortedWith(
                            compareBy<IndexedValue<NodeChoice>>(
                                { cachedTags[it.value.tag] ?: Int.MAX_VALUE },
                                { it.index },
                            ),
                        )
                        .map { it.value }
                }
                group.tag to NodeSection(
                    selectorTag = group.tag,
                    selected = resolvedSelected,
                    syncWithTV = resolvedSelected?.isNotBlank() == true,
                    selectable = group.isSelectable,
                    choices = orderedChoices,
                )
            }
        // The new state keeps the config of the group's current ReadyState. It is built here and
        // written to the map on the UI thread.
        val cached = ReadyState(buildUiState(LinkedHashMap<String, NodeSection>().apply { putAll(byTag) }), currentConfig)
        // With no attached activity the update is dropped.
        activity?.runOnUiThread {
            groupStates[groupId] = cached
            adapter?.setNodeStates(groupStates)
        }
    }

    // Function For Speed Test  ////////////////////////////////////////////////////////////////////
    override fun applySpeedTestResults(snapshot: Snapshot) {
        val button = binding!!.speedTestButton
        // The button stays disabled and shows the running text while a test is in progress.
        button.isEnabled = !snapshot.running
        binding!!.speedTestButton.text = getString(if (snapshot.running) R.string.speed_test_running else R.string.speed_test_all)
        groups.forEach { group ->
            val states = snapshot.statesByGroup[group.id] ?: return@forEach
            val current = groupStates[group.id] as? ReadyState ?: return@forEach
            val updatedSections = current.uiState.sectionsByTag.mapValues { (_, section) ->
                section.copy(
                    choices = section.choices.map { choice ->
                        val state = states[choice.tag]
                        // Auto and urltest choices are always set to not testing and keep their
                        // stored values.
                        if (GroupSelectUtils.isAutoOrUrlTest(choice)) {
                            choice.copy(
                                isTesting = false,
                            )
                        } else if (state != null) {
                            // A measurement time above 0 replaces both time and delay. Otherwise
                            // old values are kept and only the testing flag follows the snapshot.
                            val measuredAt = state.testedAtSeconds.takeIf { it > 0L }
                            choice.copy(
                                urlTestTime = measuredAt ?: choice.urlTestTime,
                                urlTestDelay = if (measuredAt != null) state.delayMs else choice.urlTestDelay,
                                isTesting = state.testing,
                            )
                        } else {
                            choice
                        }
                    },
                )
            }
            // Primary is re-pointed to the updated copy of its section so it matches
            // sectionsByTag.
            val primary = current.uiState.primary?.let { updatedSections[it.selectorTag] ?: it }
            val updatedNode = current.uiState.copy(
                primary = primary,
                sectionsByTag = updatedSections,
            )
            groupStates[group.id] = ReadyState(updatedNode, current.config)
        }
        adapter?.setNodeStates(groupStates)
    }
}

/*
 * Holds the shared speed-test state and drives a test run. buildGroupTask picks the nodes to
 * probe, and recordTasks seeds and flags their states and launches probeAllGroups on the IO scope.
 * Probe coroutines write results into statesByGroup through runOnMain. notifyListeners pushes
 * copied snapshots to the visible sheets. persistGroups writes tested delays back into the stored
 * group list.
 */
package app.network.probe

import android.os.Handler
import android.os.Looper
import androidx.core.content.edit
import app.connect.SheetHolder
import app.crash.UserPrefs
import app.util.AppContextHolder
import com.google.gson.Gson
import com.solredex.pk.entity.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

object NodeSpeedTester {
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * With a SupervisorJob, a failing launched job does not cancel the scope for later runs.
     */
    val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmField
    val listeners: CopyOnWriteArraySet<SheetHolder> = CopyOnWriteArraySet<SheetHolder>()

    /**
     * Group id, then node tag, then state. The probe code shown writes it only inside runOnMain.
     */
    @JvmField
    val statesByGroup: LinkedHashMap<String, LinkedHashMap<String, NodeState>> =
        LinkedHashMap<String, LinkedHashMap<String, NodeState>>()
    @JvmField
    var job: Job? = null
    /**
     * SystemClock.elapsedRealtime of the last throttled notify, shared by the node probes and the
     * config fetcher.
     */
    @JvmField
    var lastUpdate: Long = 0

    @JvmStatic
    fun recordTasks(groupTasks: ArrayList<GroupTask>) {
        // First pass seeds only tags not already present from the node's stored delay and time, so
        // results held in memory win.
        for (task in groupTasks) {
            val groupId = task.group.id
            val stateMap =
                statesByGroup.getOrPut(groupId) { LinkedHashMap<String, NodeState>() }
            for (node in task.group.nodes ?: emptyList<User.GroupNode>()) {
                if (task.nodeTags.contains(node.tag) && !stateMap.containsKey(node.tag)) {
                    stateMap[node.tag] = NodeState(node.urlTestDelay ?: 0, false, node.urlTestTime ?: 0L)
                }
            }
        }
        // Second pass marks every requested tag as running and keeps its delay and test time.
        for (task in groupTasks) {
            val stateMap =
                statesByGroup.getOrPut(task.group.id) { LinkedHashMap<String, NodeState>() }
            for (tag in task.nodeTags) {
                val existing = stateMap.get(tag) ?: NodeState(0, false, 0L)
                stateMap.put(tag, NodeState(existing.delayMs, true, existing.testedAtSeconds))
            }
        }

        // probeAllGroups sets job back to null on the main thread when every group is done.
        job = scope.launch { probeAllGroups(groupTasks) }
        notifyListeners()
    }

    @JvmStatic
    fun persistGroups() {
        // Only states with testedAtSeconds above 0 are copied into the stored nodes; untested
        // nodes keep their old values.
        val groups = UserPrefs.getGroups().filterIsInstance<User.Group>()
        for (group in groups) {
            val stateMap = statesByGroup.get(group.id) ?: continue
            for (node in group.nodes ?: emptyList<User.GroupNode>()) {
                val state = stateMap.get(node.tag)
                if (state != null && state.testedAtSeconds > 0) {
                    node.urlTestTime = state.testedAtSeconds
                    node.urlTestDelay = state.delayMs
                }
            }
        }
        // An empty group list leaves the stored "Groups" entry unchanged.
        if (groups.isEmpty()) return
        val context = AppContextHolder.context
        context.getSharedPreferences("TVPrefs", 0).edit {
            putString(
                "Groups",
                Gson().toJson(groups)
            )
        }
    }

    /**
     * Called on the main thread once job is null: the shown sheets get a snapshot that reports the
     * test as ended.
     */
    @JvmStatic
    fun onJobCleared() {
        notifyListeners()
    }

    @JvmStatic
    fun notifyListeners() {
        val snapshot = snapshot()
        for (holder in listeners) {
            // Sheets whose binding is null are skipped.
            if (holder.sheet.binding != null) {
                holder.sheet.applySpeedTestResults(snapshot)
            }
        }
    }

    @JvmStatic
    fun snapshot(): Snapshot {
        // Becomes false once the job finishes or is cleared, which tells the sheets the test
        // ended.
        val running = job?.isActive == true
        // Inner maps are copied, so later writes to statesByGroup do not change a snapshot already
        // handed out.
        val copy = LinkedHashMap<String, Map<String, NodeState>>(statesByGroup.size)
        for ((key, value) in statesByGroup) {
            copy.put(key, value.toMap())
        }
        return Snapshot(running, copy)
    }

    @JvmStatic
    fun runOnMain(action: () -> Unit) {
        // On the main thread the action runs at once; from any other thread it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

    @JvmStatic
    fun buildGroupTask(group: User.Group): GroupTask? {
        // Groups with id "0", or whose name contains either word (the second checked
        // case-insensitively), are never probed.
        if (group.id.trim() == "0") return null
        if (group.groupName.contains("自动") || group.groupName.contains(
                "auto",
                true
            )
        ) return null
        val tags = group.nodes.orEmpty()
            .asSequence()
            .filter { node ->
                // A group node carries only its outbound type: it needs one, and not direct or a
                // selector.
                val protocol = node.type?.trim { it <= ' ' }?.lowercase(Locale.ROOT)
                // Trimming removes spaces and control characters: " Direct " becomes "direct" and
                // is excluded.
                !protocol.isNullOrBlank() && protocol != "direct" && protocol != "selector"
            }
            .mapNotNull { node -> node.tag }
            .distinct()
            .toList()
        // Null when no node qualifies, so the group gets no task.
        return if (tags.isEmpty()) null else GroupTask(group, tags)
    }
}

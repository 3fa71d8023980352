package rendalin

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.crash.ServiceCallbacks
import app.util.validateMessage
import app.util.validateNewGroups
import app.util.validateStatus
import com.solredex.pk.ui.dashboard.OverviewFragment
import io.nekohasekai.libbox.ConnectionEvents
import io.nekohasekai.libbox.OutboundGroup
import io.nekohasekai.libbox.StatusMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Clash mode callbacks
class RendaLinCallbacks(private val fragment: OverviewFragment) : ServiceCallbacks {

    // On status
    override fun updateStatus(status: StatusMessage) = validateStatus(status = status)

    // On start
    override fun onConnected() {}

    // On stop
    override fun onDisconnected() {}

    // On updating clash mode
    override fun initializeRendaLin(currentMode: String, modeList: ArrayList<String>) {

        // Check binding
        val binding = fragment.binding ?: return

        // Check if there is more than one mode
        if (modeList.size > 1) {

            // Run on main thread
            fragment.lifecycleScope.launch(Dispatchers.Main) {

                // Get context
                val context = fragment.context ?: return@launch

                // Show clash mode card
                binding.rendaLinCard.visibility = View.VISIBLE

                // Set adapter and layout manager
                binding.rendaLinList.adapter = RendaLinAdapter(fragment, modeList, currentMode)
                // Columns are the number of modes capped at three: 2 modes give 2 columns, 5 modes
                // give 3 columns over two rows. Modes only reach here when there are more than
                // one, so the span count is at least 2 and never the zero GridLayoutManager
                // rejects.
                binding.rendaLinList.layoutManager = GridLayoutManager(context, if (modeList.size < 3) modeList.size else 3)
            }
        }

        // Otherwise
        else {

            // Run on main thread
            fragment.lifecycleScope.launch(Dispatchers.Main) {

                // Hide clash mode card
                binding.rendaLinCard.visibility = View.GONE
            }
        }
    }

    // On update clash mode
    override fun updateRendaLin(newMode: String) {

        // Check binding
        val binding = fragment.binding ?: return

        // Get adapter
        val adapter = binding.rendaLinList.adapter as? RendaLinAdapter ?: return

        // Set clash mode
        adapter.selectedMode = newMode

        // Run on main thread
        fragment.lifecycleScope.launch(Dispatchers.Main) {

            // Refresh mode buttons
            adapter.notifyDataSetChanged()
        }
    }

    // On new groups
    override fun updateGroups(groups: ArrayList<OutboundGroup>) = validateNewGroups(newGroups = groups)

    // Clear logs
    override fun clearLogs() {}

    // On message
    override fun appendLogs(message: ArrayList<String>) = validateMessage(message = message)

    // Write connection events
    override fun writeConnectionEvents(events: ConnectionEvents) {}
}

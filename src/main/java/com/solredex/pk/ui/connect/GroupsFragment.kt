/*
 * Shows the service's outbound proxy groups in a list driven by a command client. MainActivity's
 * status LiveData controls the client: Started starts it, the stopping and starting states stop
 * it. The client's callbacks switch between the status text and the list, and replace the
 * adapter's groups. Callbacks are posted to the main thread, and contentVisible keeps the
 * visibility switch from repeating.
 */
package com.solredex.pk.ui.connect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.solredex.pk.databinding.FragmentDashboardGroupsBinding
import com.solredex.pk.ui.MainActivity
import app.crash.ClientGroup
import app.crash.CommandClientService
import app.crash.ServiceCallbacks
import app.service.ServiceStatus
import app.connect.ProxyGroupAdapter
import io.nekohasekai.libbox.ConnectionEvents
import io.nekohasekai.libbox.OutboundGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rendalin.ProxyGroup

class GroupsFragment : Fragment(), ServiceCallbacks {
    var binding: FragmentDashboardGroupsBinding? = null
    var adapter: ProxyGroupAdapter? = null
    /**
     * Records which of statusText and container is showing, so setContentVisible skips repeated
     * calls; it is reset with the view.
     */
    private var contentVisible: Boolean = false

    /**
     * Created with the fragment and bound to the fragment's lifecycleScope, not the view's, so it
     * can outlive a single view; onDestroyView stops it.
     */
    val commandClient = CommandClientService(
        lifecycleScope, ClientGroup.Groups, this
    )

    fun setContentVisible(visible: Boolean) {
        // With no view, the call does nothing and contentVisible keeps its old value.
        val currentBinding = binding ?: return
        if (contentVisible == visible) return
        contentVisible = visible
        currentBinding.statusText.visibility = if (contentVisible) View.GONE else View.VISIBLE
        currentBinding.container.visibility = if (contentVisible) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentDashboardGroupsBinding.inflate(inflater, container, false)
        // If the fragment is not hosted by MainActivity, the view is returned with no adapter and
        // no status observer.
        val mainActivity = activity as MainActivity? ?: return binding!!.root
        val currentBinding = binding ?: return binding!!.root

        // 设置适配器
        adapter = ProxyGroupAdapter()
        currentBinding.container.adapter = adapter
        currentBinding.container.layoutManager = LinearLayoutManager(requireContext())

        // 监听服务状态变化
        mainActivity.statusLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                ServiceStatus.Stopped,
                ServiceStatus.Stopping,
                ServiceStatus.Starting -> commandClient.stop()

                null -> {}
                ServiceStatus.Started -> commandClient.start()
            }
            // Every status except Started, including null, hides the list and shows the status
            // text.
            if (it != ServiceStatus.Started) {
                setContentVisible(false)
            }
        })

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        contentVisible = false
        // Stops the client so no callbacks reach a fragment with no view.
        commandClient.stop()
    }

    override fun writeConnectionEvents(events: ConnectionEvents) {
    }
    override fun clearLogs() {}

    override fun onDisconnected() {
        // Callbacks may arrive off the main thread, so the visibility change is posted to Main.
        lifecycleScope.launch(Dispatchers.Main) { setContentVisible(false) }
    }

    override fun onConnected() {
        lifecycleScope.launch(Dispatchers.Main) { setContentVisible(true) }
    }

    /**
     * The adapter is read before the thread hop, so an update arriving before onCreateView is
     * dropped.
     */
    override fun updateGroups(newGroups: ArrayList<OutboundGroup>) {
        val currentAdapter = adapter ?: return
        (activity as MainActivity?)?.runOnUiThread {
            // Each OutboundGroup is wrapped in a ProxyGroup in a new list, and
            // notifyDataSetChanged then redraws every row.
            currentAdapter.groups = newGroups.mapTo(ArrayList()) { ProxyGroup(it) }
            currentAdapter.notifyDataSetChanged()
        }
    }
}

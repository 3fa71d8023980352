package com.solredex.pk.ui.dashboard

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.crash.ClientGroup
import app.crash.CommandClientService
import app.crash.ServiceCallbacks
import app.service.ServiceStatus
import com.solredex.pk.R
import com.solredex.pk.database.Profile
import com.solredex.pk.databinding.FragmentDashboardOverviewBinding
import com.solredex.pk.databinding.ViewProfileItemBinding
import constant.AlertType
import io.nekohasekai.libbox.StatusMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import profile.store.Defaults
import profile.store.ProfileRepository
import rendalin.RendaLinCallbacks
import service.ServiceStartupManager
import service.ServiceStateListener

/**
 * The dashboard's overview: the service status, the traffic of the running core, its clash
 * ("RendaLin") modes as buttons, and the profiles, one of which is selected for the service.
 */
class OverviewFragment : Fragment(), ServiceStateListener {

    var binding: FragmentDashboardOverviewBinding? = null

    /** Reports the core's status while the service runs. */
    val statusUpdater = CommandClientService(lifecycleScope, ClientGroup.Status, StatusCallbacks())

    /** Reports the core's clash modes while the service runs. */
    val detailUpdater = CommandClientService(lifecycleScope, ClientGroup.RendaLin, RendaLinCallbacks(this))

    private var connection: ServiceStartupManager? = null
    private var adapter: Adapter? = null

    /** Bytes sent and received since the service started, summed from the per-second rates. */
    private var uplinkTotal = 0L
    private var downlinkTotal = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDashboardOverviewBinding.inflate(inflater, container, false)
        this.binding = binding
        adapter = Adapter(this)
        binding.profileList.adapter = adapter
        binding.profileList.layoutManager = LinearLayoutManager(requireContext())
        binding.statusContainer.visibility = View.GONE
        binding.rendaLinCard.visibility = View.GONE
        binding.systemProxyCard.visibility = View.GONE
        lifecycleScope.launch(Dispatchers.IO) { loadOverview(binding) }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        connection = ServiceStartupManager(requireContext(), this).also { it.connect() }
    }

    override fun onStop() {
        connection?.disconnect()
        connection = null
        statusUpdater.stop()
        detailUpdater.stop()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        binding = null
    }

    override fun onServiceStatusChanged(status: ServiceStatus) {
        // The service reports on its own threads; the views change on the main thread.
        lifecycleScope.launch(Dispatchers.Main) { showStatus(status) }
    }

    override fun onServiceAlert(type: AlertType, message: String?) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.statusText?.setText(R.string.statusText_Alerting)
        }
    }

    private fun showStatus(status: ServiceStatus) {
        val binding = binding ?: return
        // The status container shows only while starting or started.
        binding.statusContainer.visibility =
            if (status == ServiceStatus.Starting || status == ServiceStatus.Started) View.VISIBLE else View.GONE
        when (status) {
            ServiceStatus.Stopped -> {
                binding.statusText.setText(R.string.Connect_Status_Text)
                stopUpdaters(binding)
            }
            ServiceStatus.Starting -> {
                binding.statusText.setText(R.string.statusText_Starting)
                uplinkTotal = 0L
                downlinkTotal = 0L
                binding.rendaLinCard.visibility = View.GONE
                binding.systemProxyCard.visibility = View.GONE
            }
            ServiceStatus.Started -> {
                binding.statusText.setText(R.string.statusText_Started)
                statusUpdater.start()
                detailUpdater.start()
                lifecycleScope.launch(Dispatchers.IO) { loadOverview(binding) }
            }
            ServiceStatus.Stopping -> stopUpdaters(binding)
        }
    }

    private fun stopUpdaters(binding: FragmentDashboardOverviewBinding) {
        statusUpdater.stop()
        detailUpdater.stop()
        binding.rendaLinCard.visibility = View.GONE
    }

    /** Reads the profiles (on the caller's thread, off the main one) and shows them. */
    suspend fun loadOverview(host: FragmentDashboardOverviewBinding) {
        val profiles = ProfileRepository.getAll().filterIsInstance<Profile>()
        val selected = Defaults.selectedProfile
        withContext(Dispatchers.Main) {
            if (binding !== host) return@withContext
            host.profileCard.visibility = if (profiles.isEmpty()) View.GONE else View.VISIBLE
            adapter?.update(profiles, selected)
        }
    }

    /** Makes [profile] the one the service runs; a running service is restarted with it. */
    fun selectProfile(profile: Profile) {
        val host = binding ?: return
        if (Defaults.selectedProfile == profile.id) return
        host.profileList.isEnabled = false
        lifecycleScope.launch(Dispatchers.IO) {
            Defaults.selectedProfile = profile.id
            val running = connection?.status == ServiceStatus.Started
            withContext(Dispatchers.Main) {
                adapter?.select(profile.id)
                if (running) {
                    connection?.let { restartService(it) }
                }
                binding?.profileList?.isEnabled = true
            }
        }
    }

    private fun restartService(manager: ServiceStartupManager) {
        // The service stops on its close broadcast; it is started again once it reports Stopped.
        val context = context ?: return
        val restarter = object : ServiceStateListener {
            override fun onServiceStatusChanged(status: ServiceStatus) {
                if (status != ServiceStatus.Stopped) return
                restartConnection?.disconnect()
                restartConnection = null
                manager.startService()
            }

            override fun onServiceAlert(type: AlertType, message: String?) = Unit
        }
        restartConnection?.disconnect()
        restartConnection = ServiceStartupManager(context.applicationContext, restarter).also { it.connect() }
        context.sendBroadcast(
            android.content.Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(context.packageName),
        )
    }

    private var restartConnection: ServiceStartupManager? = null

    private inner class StatusCallbacks : ServiceCallbacks {
        override fun updateStatus(status: StatusMessage) {
            uplinkTotal += status.uplink
            downlinkTotal += status.downlink
            val upTotal = uplinkTotal
            val downTotal = downlinkTotal
            lifecycleScope.launch(Dispatchers.Main) {
                val binding = binding ?: return@launch
                val context = binding.root.context
                binding.memoryText.text = Formatter.formatFileSize(context, status.memory)
                binding.goroutinesText.text = status.goroutines.toString()
                binding.inboundConnectionsText.text = status.connections.toString()
                binding.outboundConnectionsText.text = status.connections.toString()
                binding.uplinkText.text = "${Formatter.formatFileSize(context, status.uplink)}/s"
                binding.downlinkText.text = "${Formatter.formatFileSize(context, status.downlink)}/s"
                binding.uplinkTotalText.text = Formatter.formatFileSize(context, upTotal)
                binding.downlinkTotalText.text = Formatter.formatFileSize(context, downTotal)
                binding.trafficContainer.visibility = View.VISIBLE
            }
        }

        override fun onDisconnected() {
            lifecycleScope.launch(Dispatchers.Main) {
                binding?.trafficContainer?.visibility = View.GONE
            }
        }
    }

    class Adapter(val fragment: OverviewFragment) : RecyclerView.Adapter<Holder>() {
        private var profiles: List<Profile> = emptyList()
        var selectedId: Long = -1L
            private set

        fun update(items: List<Profile>, selected: Long) {
            profiles = items
            selectedId = selected
            notifyDataSetChanged()
        }

        fun select(id: Long) {
            val previous = profiles.indexOfFirst { it.id == selectedId }
            selectedId = id
            if (previous >= 0) notifyItemChanged(previous)
            val current = profiles.indexOfFirst { it.id == id }
            if (current >= 0) notifyItemChanged(current)
        }

        override fun getItemCount(): Int = profiles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(fragment, ViewProfileItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) =
            holder.bind(profiles[position], profiles[position].id == selectedId)
    }

    class Holder(val fragment: OverviewFragment, val binding: ViewProfileItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(profile: Profile, selected: Boolean) {
            binding.profileName.text = profile.name
            binding.profileSelected.setOnCheckedChangeListener(null)
            binding.profileSelected.isChecked = selected
            binding.profileSelected.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) fragment.selectProfile(profile)
            }
            // A tap on the row toggles its button.
            binding.root.setOnClickListener { binding.profileSelected.toggle() }
        }
    }
}

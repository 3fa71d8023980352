package com.solredex.pk.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.service.ServiceStatus
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentDashboardBinding
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.connect.GroupsFragment
import com.solredex.pk.ui.dashboard.OverviewFragment

/**
 * The dashboard tab: the overview (status, traffic, clash modes, profiles) and the outbound groups
 * as pages, and a button that starts the service or stops the running one. Its menu leads to the
 * profiles and the settings.
 */
class DashboardFragment : Fragment() {

    var binding: FragmentDashboardBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDashboardBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.dashboardPager.adapter = Adapter(this)
        binding.dashboardPager.offscreenPageLimit = Page.entries.size
        binding.fab.setOnClickListener { toggleService() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as? MainActivity ?: return
        activity.statusLiveData.observe(viewLifecycleOwner) { status -> showStatus(status) }
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menu.add(Menu.NONE, MENU_CONFIGURATIONS, Menu.NONE, R.string.perapp_configurations)
                    menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.perapp_settings)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    when (menuItem.itemId) {
                        MENU_CONFIGURATIONS -> findNavController().navigate(R.id.ConfigurationFragment)
                        MENU_SETTINGS -> findNavController().navigate(R.id.settingFragment)
                        else -> return false
                    }
                    return true
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED,
        )
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** The button starts a stopped service and stops a started one, and its word says which; it hides while it changes. */
    private fun showStatus(status: ServiceStatus?) {
        val binding = binding ?: return
        when (status) {
            ServiceStatus.Stopped -> {
                binding.fab.setImageResource(R.drawable.ic_stat_name)
                binding.fab.contentDescription = getString(R.string.perapp_start)
                binding.root.requireViewById<TextView>(R.id.fab_word).setText(R.string.perapp_start)
                binding.fab.show()
                binding.fab.isEnabled = true
            }
            ServiceStatus.Starting -> binding.fab.hide()
            ServiceStatus.Started -> {
                binding.fab.setImageResource(R.drawable.ic_log)
                binding.fab.contentDescription = getString(R.string.stop_vpn)
                binding.root.requireViewById<TextView>(R.id.fab_word).setText(R.string.stop_vpn)
                binding.fab.show()
                binding.fab.isEnabled = true
            }
            ServiceStatus.Stopping -> binding.fab.hide()
            else -> Unit
        }
    }

    private fun toggleService() {
        val activity = activity as? MainActivity ?: return
        binding?.fab?.isEnabled = false
        when (activity.statusLiveData.value) {
            ServiceStatus.Started -> activity.sendBroadcast(
                Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(activity.packageName),
            )
            ServiceStatus.Stopped, null -> activity.requestStartService()
            else -> Unit
        }
    }

    enum class Page { Overview, Groups }

    class Adapter(val fragment: DashboardFragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = Page.entries.size

        override fun createFragment(position: Int): Fragment = when (Page.entries[position]) {
            Page.Overview -> OverviewFragment()
            Page.Groups -> GroupsFragment()
        }
    }

    companion object {
        private const val MENU_CONFIGURATIONS = 1
        private const val MENU_SETTINGS = 2
    }
}

/*
 * Shows the devices tied to the signed-in account, and sends the login screen instead when no
 * token is stored. The view binding lives only from onCreateView to onDestroyView. loadDevices
 * sends two requests whose replies go to DeviceRequestCallback objects holding this fragment and a
 * request tag. The companion helpers give those callers a way to change the view, so they must run
 * only while the binding and adapter exist. A remove tap goes from the adapter to a confirm
 * dialog, whose OK button hands the device number to RemoveDeviceClickListener.
 */
package com.solredex.pk.ui.system

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentDeviceNativeBinding
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import com.solredex.pk.utils.http.DeviceInfo
import com.solredex.pk.utils.http.DeviceRecordInfo
import app.crash.DeviceIdentity
import app.crash.UserPrefs
import app.person.actions.DeviceListAdapter
import app.person.actions.DeviceRequestCallback
import unnamed.MessageType
import unnamed.ToastHelper
import app.util.AppContextHolder
import app.dispatch.RemoveDeviceClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DeviceFragment : Fragment() {
    /** The view's binding, null when no view exists: what replies that come late look at. */
    var _binding: FragmentDeviceNativeBinding? = null
        private set
    val binding get() = _binding!!
    val currentDeviceId by lazy { DeviceIdentity.getOrCreateDeviceUuid() }
    val apiService by lazy { HttpUtils.createService(ApiService::class.java) }
    lateinit var adapter: DeviceListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDeviceNativeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!UserPrefs.hasToken()) {
            // Popping up to this screen inclusively takes it off the back stack, so going back
            // from login does not return here without a token.
            findNavController().navigate(
                R.id.loginFragment,
                null,
                NavOptions.Builder()
                    .setPopUpTo(R.id.deviceFragment, true)
                    .build()
            )
            // Returning here leaves adapter uninitialized and starts no load.
            return
        }

        adapter = DeviceListAdapter(currentDeviceId, ::confirmRemoveDevice)
        binding.deviceRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.deviceRecycler.adapter = adapter
        // With no item animator, refreshed rows are redrawn without change animations.
        binding.deviceRecycler.itemAnimator = null
        binding.deviceRefresh.setOnClickListener { loadDevices() }

        loadDevices()
    }
    override fun onResume() {
        super.onResume()
        if (_binding != null && UserPrefs.hasToken()) {
            loadDevices()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached while binding still works, because the binding getter throws
        // once _binding is null.
        binding.deviceRecycler.adapter = null
        _binding = null
    }

    // Invoked by the adapter when a device's remove action is tapped: asks first, then removes.
    private fun confirmRemoveDevice(device: DeviceRecordInfo) {
        // A null or blank device id ends here with no dialog, so a record with id "  " cannot be
        // removed.
        val deviceNo = device.deviceId?.takeIf { it.isNotBlank() } ?: return
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.device_remove_title)
            .setMessage(getString(R.string.device_remove_confirm, deviceNo.uppercase()))
            .setPositiveButton(R.string.ok, RemoveDeviceClickListener(this, deviceNo))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun loadDevices() {
        setLoading(true)
        // The UUID is fetched here afresh rather than read from currentDeviceId.
        val currentDeviceUuid = DeviceIdentity.getOrCreateDeviceUuid()
        apiService.reqDeviceOnline(
            DeviceInfo(
                currentDeviceUuid,
                "android"
            )
        ).enqueue(DeviceRequestCallback(this, DEVICE_ONLINE_REQUEST))

        // Both calls are enqueued one after the other, so nothing here orders their replies.
        apiService.getDeviceList().enqueue(DeviceRequestCallback(this, DEVICE_LIST_REQUEST))
    }

    /**
     * Turning off the refresh button while loading stops taps from starting another load.
     */
    fun setLoading(loading: Boolean) {
        binding.deviceLoading.visibility = if (loading) View.VISIBLE else View.GONE
        binding.deviceRefresh.isEnabled = !loading
    }

    companion object {
        /**
         * These tags tell a shared callback class which of the two requests a reply belongs to.
         */
        private const val DEVICE_ONLINE_REQUEST = 0
        private const val DEVICE_LIST_REQUEST = 1

        @JvmStatic
        fun showError(fragment: DeviceFragment, message: String?) {
            // The empty state shows only when the adapter holds no devices, so a failed refresh
            // keeps a list that is already shown.
            fragment.binding.deviceEmpty.visibility =
                if (fragment.adapter.devices.isEmpty()) View.VISIBLE else View.GONE
            ToastHelper.show(
                AppContextHolder.context,
                message ?: fragment.getString(R.string.native_device_error),
                MessageType.ERROR
            )
        }

        @JvmStatic
        fun showUsage(fragment: DeviceFragment, used: Int, total: Int?) {
            // With used 3 and total 5 the formatted usage string gets both numbers; a total that
            // is null or 0 shows just "3".
            fragment.binding.deviceUsage.text = if (total != null && total > 0) {
                fragment.getString(R.string.native_device_usage, used, total)
            } else {
                used.toString()
            }
        }
    }
}

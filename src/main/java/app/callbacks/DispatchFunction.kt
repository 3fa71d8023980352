/*
 * Implements a one-argument function whose behaviour is picked by the opcode given at
 * construction: `target` holds the captured object, and the call argument is the per-call value.
 * Each branch casts `target` and the argument to the types its opcode expects, then returns a
 * Boolean, Int, String or Unit result. INVOKE_1 and INVOKE_2 work as a pair: a service state
 * passed to an INVOKE_1 instance becomes the captured target of a new INVOKE_2 instance. The hub
 * then broadcasts that instance, which hands the state's ordinal to each callback it is applied
 * to.
 */
@file:Suppress("UNCHECKED_CAST")

package app.callbacks

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.google.mlkit.vision.barcode.common.Barcode
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.ui.connect.GroupsFragment
import com.solredex.pk.ui.dashboard.GroupsFragment as DashboardGroupsFragment
import com.solredex.pk.ui.profile.EditProfileActivity
import com.solredex.pk.ui.profileoverride.ProfileOverrideActivity
import com.solredex.pk.vendor.MLKitQRCodeAnalyzer
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.fragments.ConversationFragment
import com.zoho.salesiqembed.ZohoSalesIQ

import kotlin.collections.AbstractCollection
import kotlin.collections.IndexedValue

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.connect.NodeChoice
import app.ipc.ServiceCallback
import app.net.ResponseHandler
import app.service.ServiceCallbackHub
import app.state.ServiceState
import app.user.UserManager
import app.widget.ConnectionState

/**
 * Single [Function1] implementation that dispatches on [opcode], with [target] as the captured value.
 */
@OptIn(DelicateCoroutinesApi::class)
class DispatchFunction(
    @JvmField val opcode: Int,
    @JvmField val target: Any?
) : Function1<Any?, Any?> {
    /**
     * The opcode and target must match, because every branch casts `target` unconditionally and a
     * mismatch throws ClassCastException on the first call.
     */
    override fun invoke(it: Any?): Any? {
        return when (opcode) {
            // Predicate that is true only when the Int argument equals the captured activity's
            // hashCode().
            INVOKE -> (it as Int) == (target as Activity).hashCode()
            INVOKE_1 -> {
                val hub = target as ServiceCallbackHub
                // The state argument becomes the target of the inner INVOKE_2 function, so the hub
                // receives a function that still needs a ServiceCallback argument.
                val work = DispatchFunction(INVOKE_2, it as ServiceState?)
                // The broadcast runs on the main dispatcher in GlobalScope, after this call
                // returns and independent of any lifecycle.
                GlobalScope.launch(Dispatchers.Main) {
                    hub.broadcast(work)
                }
                Unit
            }
            // Callbacks receive the enum ordinal, so reordering ServiceState constants changes the
            // numbers they see.
            INVOKE_2 -> {
                (it as ServiceCallback).onStateChanged((target as ServiceState).ordinal)
                Unit
            }
            INVOKE_3 -> {
                val network = it as Network?
                val capabilities = (target as ConnectivityManager).getNetworkCapabilities(network)
                // Null capabilities, for example for a network that is gone, give false. Otherwise
                // all three capabilities must be present.
                capabilities != null &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            }
            // Identity comparison (===), so an equal but distinct object gives false.
            INVOKE_4 -> it === (target as Message).meta.inputCard.defaultValue
            // Stopped and Stopping both show the disconnected view. A null state or any other
            // state does nothing.
            INVOKE_5 -> {
                val state = it as ServiceState?
                val fragment = target as ConnectFragment
                when (state) {
                    ServiceState.Stopped -> fragment.showDisconnected()
                    ServiceState.Started -> {
                        // The view updates are skipped when the binding or context is null, but
                        // the pending selection below is still consumed.
                        val binding = fragment.binding
                        if (binding != null) {
                            val context = fragment.context
                            if (context != null) {
                                binding.connecting.text = fragment.getString(2131886256)
                                binding.connecting.setTextColor(ContextCompat.getColor(context, 2131099835))
                                binding.startButtonHint.text = fragment.getString(2131886256)
                                binding.startButtonHint.setTextColor(ContextCompat.getColor(context, 2131099835))
                                binding.startButton.contentDescription = fragment.getString(2131886256)
                                binding.connectionStateView.setConnectionState(ConnectionState.CONNECTED)
                                fragment.mainBinding()?.toolbarModeToggle?.isEnabled = true
                                binding.startButtonIcon.setImageResource(2131231573)
                                binding.startButtonIcon.setColorFilter(ContextCompat.getColor(context, 2131099833))
                                fragment.updateConnectedViews()
                                fragment.updateStatusViews()
                                val info = UserManager.getBasicInfo()
                                if (info != null) {
                                    val showLog = info.getExtByName("isShowLog")
                                    // The log button is only ever made visible here, never hidden
                                    // again, and only when the ext value equals true.
                                    if (showLog != null && showLog == true) {
                                        binding.logBtn.visibility = View.VISIBLE
                                    }
                                }
                                fragment.refresher.refresh()
                            }
                        }
                        // A selection made before the connection was up is applied once connected
                        val pending = fragment.pendingSelection
                        // The field is cleared before the launch, so a second Started event cannot
                        // apply the same selection twice. A blank selection is left in the field
                        // untouched.
                        if (pending != null && !pending.isBlank()) {
                            fragment.pendingSelection = null
                            GlobalScope.launch(Dispatchers.IO) {
                                fragment.applyPendingSelection(pending)
                            }
                        }
                    }
                    ServiceState.Starting -> fragment.showConnecting()
                    ServiceState.Stopping -> fragment.showDisconnected()
                    else -> {}
                }
                Unit
            }
            INVOKE_6 -> {
                // Only Started triggers a refresh. Any other or null state is ignored.
                if (it as ServiceState? == ServiceState.Started) {
                    (target as GroupsFragment).refresher.refresh()
                }
                Unit
            }
            INVOKE_7 -> {
                // Sort key for indexed choices: an id missing from the map or mapped to null gets
                // Int.MAX_VALUE and sorts last. For example, with {a=2} and choices a and b, the
                // keys are 2 and Int.MAX_VALUE.
                val choice = (it as IndexedValue<*>).value as NodeChoice
                (target as Map<String, Int?>)[choice.id] ?: Int.MAX_VALUE
            }
            INVOKE_8 -> {
                val fragment = target as ConversationFragment
                val adapter = fragment.a
                adapter.a = it as List<Message>?
                adapter.notifyDataSetChanged()
                fragment.s()
                Unit
            }
            INVOKE_9 -> {
                if (it as ServiceState? == ServiceState.Started) {
                    (target as DashboardGroupsFragment).refresher.refresh()
                }
                Unit
            }
            INVOKE_10 -> {
                val value = it as String?
                val activity = target as EditProfileActivity
                // Runs on IO inside the activity's lifecycleScope, so it is cancelled when the
                // activity is destroyed. A null value is passed through unchanged.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    activity.updateProfile(value)
                }
                Unit
            }
            INVOKE_11 -> {
                // Non-null cast, so a null argument throws here, unlike INVOKE_10, which accepts
                // null.
                val value = it as String
                val activity = target as ProfileOverrideActivity
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    activity.applyOverride(value)
                }
                Unit
            }
            INVOKE_13 -> {
                val barcodes = it as List<Barcode>?
                if (!barcodes!!.isEmpty()) {
                    val rawValue = barcodes.firstOrNull()?.rawValue
                    if (rawValue != null) {
                        Log.d("MLKitQRCodeAnalyzer", "barcode decode success: " + rawValue)
                        (target as MLKitQRCodeAnalyzer).onCodeScanned.invoke(rawValue)
                    }
                }
                Unit
            }
            INVOKE_14 -> ZohoSalesIQ.Chat.a(target as Function2<Any?, Any?, Unit>, it as Boolean?)
            INVOKE_15 -> {
                (target as ArrayList<String>).add(it as String)
                Unit
            }
            // Prints a collection that contains itself as "(this Collection)" instead of recursing
            // into its own toString.
            INVOKE_16 -> if (it === (target as AbstractCollection<*>)) "(this Collection)" else it.toString()
            else -> (target as Function0<*>).invoke()
        }
    }

    /**
     * These names are private to the class, so code outside it must pass the matching integers
     * directly.
     */
    companion object {
        private val INVOKE = 0
        private val INVOKE_1 = 1
        private val INVOKE_2 = 2
        private val INVOKE_3 = 3
        private val INVOKE_4 = 4
        private val INVOKE_5 = 5
        private val INVOKE_6 = 6
        private val INVOKE_7 = 7
        private val INVOKE_8 = 8
        private val INVOKE_9 = 9
        private val INVOKE_10 = 10
        private val INVOKE_11 = 11
        private val INVOKE_12 = 12
        private val INVOKE_13 = 13
        private val INVOKE_14 = 14
        private val INVOKE_15 = 15
        private val INVOKE_16 = 16
    }
}

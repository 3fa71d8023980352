/*
 * Routes a one-argument callback, picked by kind, to an action on the bound receiver. Kinds 0 to 2
 * change the edited profile's name, auto-update flag and interval on EditProfileActivity and call
 * onProfileChanged when a value is accepted. Kind 3 only checks the interval text on
 * NewProfileActivity. Kind 4 offers to connect a detected device in DeviceFragment, and kind 5
 * toggles a toolbox section. Any other kind passes a Throwable to the receiver's k. Both p1 and
 * the receiver are cast to the types their kind expects, so a mismatch throws ClassCastException.
 */
package app.handlers

import unnamed.MessageType
import unnamed.ToastHelper
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.listeners.DialogClickListener
import app.options.AutoUpdateOption
import app.person.actions.ToolboxSection
import app.util.AppContextHolder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.ui.profile.EditProfileActivity
import com.solredex.pk.ui.profile.NewProfileActivity
import com.solredex.pk.ui.system.DeviceFragment
import com.solredex.pk.ui.system.ToolboxFragment
import com.solredex.pk.utils.http.DeviceRecordInfo
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import u6.i0_2

// Function reference bound to [receiver]; [kind] selects which member it stands for.
class EditProfileHandler(p5: Int, p1: Any, p2: Class<*>, p3: String, p4: String, p5f: Int, kind: Int) :
    FunctionReferenceImpl(p5, p1, p2, p3, p4, p5f),
    Function1<Any, Unit> {
    /**
     * Not passed to FunctionReferenceImpl; it only selects the branch taken in invoke.
     */
    private val kind = kind
    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                val value = p1 as String
                val thiz = this.receiver as EditProfileActivity
                with(thiz) {
                    val settings = profile.settings
                    settings.name = value
                    onProfileChanged()
                }
            }
            1 -> {
                val value = p1 as String
                val thiz = this.receiver as EditProfileActivity
                with(thiz) {
                    // Maps the chosen option text to an AutoUpdateOption; only its autoUpdate flag
                    // is used.
                    val option = AutoUpdateOption.fromText(thiz, value)
                    val autoUpdate = option.autoUpdate
                    // Choosing the option that is already set does nothing, so the profile is not
                    // marked changed and no update is scheduled.
                    if (profile.settings.autoUpdate != autoUpdate) {
                        val binding = binding!!
                        // The interval field is shown only while auto-update is on.
                        binding.autoUpdateInterval.visibility = if (autoUpdate) View.VISIBLE else View.GONE
                        profile.settings.autoUpdate = autoUpdate
                        // Scheduling starts only when auto-update is turned on; no call is made
                        // here when it is turned off.
                        if (autoUpdate) {
                            this.lifecycleScope.launch(Dispatchers.IO) {
                                scheduleAutoUpdate()
                            }
                        }
                        onProfileChanged()
                    }
                }
            }
            2 -> {
                val value = p1 as String
                val thiz = this.receiver as EditProfileActivity
                with(thiz) {
                    val binding = binding!!
                    if (value.isBlank()) {
                        binding.autoUpdateInterval.error = getString(R.string.error_empty_auto_update_interval_title)
                    } else {
                        // Text such as "abc", or a number beyond Int range, throws
                        // NumberFormatException. Its message is shown on the field, and the early
                        // return leaves the profile unchanged.
                        val interval = try {
                            value.toInt()
                        } catch (ex: Exception) {
                            binding.autoUpdateInterval.error = ex.localizedMessage
                            return
                        }
                        // The smallest accepted value is 15. For example, "10" shows the
                        // invalid-interval error, while "15" is stored.
                        if (interval < 15) {
                            binding.autoUpdateInterval.error = getString(R.string.error_invalid_auto_update_interval_title)
                        } else {
                            // Clears any error left by an earlier bad entry.
                            binding.autoUpdateInterval.error = null
                            profile.settings.interval = interval
                            onProfileChanged()
                        }
                    }
                }
            }
            3 -> {
                val value = p1 as String
                // Runs the same checks as kind 2, but only sets or clears the field error and
                // stores nothing.
                val thiz = this.receiver as NewProfileActivity
                with(thiz) {
                    val binding = binding!!
                    if (value.isBlank()) {
                        binding.autoUpdateInterval.error = getString(R.string.error_empty_auto_update_interval_title)
                    } else {
                        val interval = try {
                            value.toInt()
                        } catch (ex: Exception) {
                            binding.autoUpdateInterval.error = ex.localizedMessage
                            return
                        }
                        if (interval < 15) {
                            binding.autoUpdateInterval.error = getString(R.string.error_invalid_auto_update_interval_title)
                        } else {
                            binding.autoUpdateInterval.error = null
                        }
                    }
                }
            }
            4 -> {
                val value = p1 as DeviceRecordInfo
                val thiz = this.receiver as DeviceFragment
                with(thiz) {
                    val id = value.deviceId
                    if (id != null) {
                        // A case-insensitive match with the device title means the detected device
                        // is already in use, so only a warning toast is shown.
                        if (id.equals(deviceTitle.value, true)) {
                            ToastHelper.show(AppContextHolder.context, getString(R.string.device_in_use), MessageType.WARNING)
                        } else {
                            val ctx = this@with.context
                            // The context is null when the fragment is detached, and then no
                            // dialog is shown.
                            if (ctx != null) {
                                with(
                                    MaterialAlertDialogBuilder(ctx)
                                        .setTitle(R.string.connect_device),
                                ) {
                                    setMessage(getString(R.string.ergometer_detected, id.trim().uppercase()))
                                    // Confirming passes the id to DialogClickListener with mode 3;
                                    // declining only closes the dialog.
                                    setPositiveButton(R.string.yes, DialogClickListener(3, thiz, id))
                                    setNegativeButton(R.string.no, null)
                                    show()
                                }
                            }
                        }
                    }
                }
            }
            5 -> {
                val pos = (p1 as Number).toInt()
                val thiz = this.receiver as ToolboxFragment
                with(thiz) {
                    // Positions outside the list are ignored. Any item at a valid position is
                    // assumed to be a ToolboxSection.
                    if (pos in toolboxItems.indices) {
                        (toolboxItems[pos] as ToolboxSection).expanded = !(toolboxItems[pos] as ToolboxSection).expanded
                        // Passes "toggle" as the change payload, so the adapter can rebind the row
                        // partially.
                        toolboxAdapter.notifyItemChanged(pos, "toggle")
                    }
                }
            }
            else -> {
                (this.receiver as i0_2).k(p1 as Throwable)
            }
        }
    }
}

/*
 * Reacts to a toggle's new checked state. For the consent dialog it turns the confirm action on or
 * off. For the profile override screen it stores the state and updates the related controls. Any
 * kind other than 0 or 1 does nothing.
 */
package app.connect

import android.widget.CompoundButton

import com.solredex.pk.databinding.ActivityConfigOverrideBinding
import com.solredex.pk.databinding.DialogDataPrivacyConsentBinding
import com.solredex.pk.ui.profileoverride.ProfileOverrideActivity
import profile.store.Defaults

/**
 * kind selects the branch and fixes target's required type: 0 is a consent dialog binding, 1 is
 * ProfileOverrideActivity. A mismatch throws ClassCastException.
 */
class CheckedChangeListener(
    val kind: Int,
    val target: Any,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
        when (kind) {
            0 -> {
                val binding = target as DialogDataPrivacyConsentBinding
                binding.dataPrivacyConfirmAction.isEnabled = checked
                // The 0.48 alpha dims the action while it is unchecked, so it looks disabled as
                // well as ignoring taps.
                binding.dataPrivacyConfirmAction.alpha = if (checked) 1.0f else 0.48f
            }

            1 -> {
                val activity = target as ProfileOverrideActivity
                // The state is written to Defaults.setting first. The update-on-change control
                // then follows switchPerAppProxy.isChecked rather than the checked value passed
                // in, while the app list button follows checked. activity.binding must be non-null
                // here or the !! throws.
                Defaults.setting = checked
                (activity.binding!! as ActivityConfigOverrideBinding).perAppProxyUpdateOnChange.isEnabled =
                    (activity.binding!! as ActivityConfigOverrideBinding).switchPerAppProxy.isChecked
                (activity.binding!! as ActivityConfigOverrideBinding).configureAppListButton.isEnabled = checked
            }

        }
    }
}

package com.solredex.pk.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import app.handlers.hideProgress
import app.handlers.showLastUpdated
import app.ui.util.setText
import app.ui.util.text
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.database.Profile
import com.solredex.pk.databinding.ActivityEditProfileBinding
import common.errorDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import profile.store.ProfileRepository
import profiles.ProfileSourceType
import java.io.File
import java.util.Date

/**
 * Edits a stored profile (the "profile_id" extra): its name, for a remote profile its URL and
 * auto-update; opens its content in [EditProfileContentActivity] and updates a remote profile
 * from its URL. Each change is stored at once.
 */
class EditProfileActivity : AppCompatActivity() {

    var binding: ActivityEditProfileBinding? = null
    lateinit var profile: Profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.perapp_edit_profile_title)
        val binding = ActivityEditProfileBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.progressView.visibility = View.VISIBLE
        val profileId = intent.getLongExtra(EXTRA_PROFILE_ID, -1L)
        lifecycleScope.launch(Dispatchers.IO) {
            val loaded = runCatching { ProfileRepository.findById(profileId) }
            withContext(Dispatchers.Main) {
                val found = loaded.getOrNull()
                if (found == null) {
                    val error = loaded.exceptionOrNull() ?: IllegalStateException("profile $profileId not found")
                    errorDialogBuilder(error)
                        .setOnDismissListener { finish() }
                        .show()
                } else {
                    profile = found
                    showProfile(binding)
                }
            }
        }
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showProfile(binding: ActivityEditProfileBinding) {
        val settings = profile.typed
        val remote = settings.type == ProfileSourceType.Remote
        binding.name.setText(profile.name)
        binding.type.setText(
            getString(if (remote) R.string.perapp_profile_type_remote else R.string.perapp_profile_type_local),
        )
        binding.remoteFields.visibility = if (remote) View.VISIBLE else View.GONE
        if (remote) {
            binding.remoteURL.setText(settings.remoteUrl)
            binding.autoUpdate.setText(getString(if (settings.autoUpdate) R.string.perapp_enabled else R.string.perapp_disabled))
            binding.autoUpdateInterval.setText(settings.autoUpdateInterval.toString())
            binding.autoUpdateInterval.visibility = if (settings.autoUpdate) View.VISIBLE else View.GONE
            showLastUpdated()
        }

        binding.name.editText?.doAfterTextChanged { text ->
            val value = text?.toString().orEmpty().trim()
            if (value.isBlank()) {
                binding.name.error = getString(com.zoho.livechat.android.R.string.error_blank)
            } else if (value != profile.name) {
                binding.name.error = null
                profile.name = value
                onProfileChanged()
            }
        }
        binding.remoteURL.editText?.doAfterTextChanged { text ->
            val value = text?.toString().orEmpty().trim()
            if (value.isNotBlank() && value != profile.typed.remoteUrl) {
                profile.typed.remoteUrl = value
                onProfileChanged()
            }
        }
        val switchLabels = arrayOf(getString(R.string.perapp_enabled), getString(R.string.perapp_disabled))
        binding.autoUpdate.editText?.setOnClickListener {
            val current = if (profile.typed.autoUpdate) 0 else 1
            MaterialAlertDialogBuilder(this)
                .setTitle(binding.autoUpdate.hint)
                .setSingleChoiceItems(switchLabels, current) { dialog, which ->
                    binding.autoUpdate.setText(switchLabels[which])
                    dialog.dismiss()
                    val autoUpdate = which == 0
                    // Choosing the option already set changes nothing.
                    if (profile.typed.autoUpdate != autoUpdate) {
                        binding.autoUpdateInterval.visibility = if (autoUpdate) View.VISIBLE else View.GONE
                        profile.typed.autoUpdate = autoUpdate
                        onProfileChanged()
                    }
                }
                .show()
        }
        binding.autoUpdateInterval.editText?.doAfterTextChanged { text ->
            val value = text?.toString().orEmpty()
            // Blank, non-numeric and too short intervals show an error and keep the stored one.
            if (value.isBlank()) {
                binding.autoUpdateInterval.error = getString(R.string.error_empty_auto_update_interval_title)
                return@doAfterTextChanged
            }
            val interval = try {
                value.toInt()
            } catch (ex: Exception) {
                binding.autoUpdateInterval.error = ex.localizedMessage
                return@doAfterTextChanged
            }
            if (interval < NewProfileActivity.MIN_INTERVAL) {
                binding.autoUpdateInterval.error = getString(R.string.error_invalid_auto_update_interval_title)
            } else {
                binding.autoUpdateInterval.error = null
                if (interval != profile.typed.autoUpdateInterval) {
                    profile.typed.autoUpdateInterval = interval
                    onProfileChanged()
                }
            }
        }
        binding.editButton.setOnClickListener {
            startActivity(
                Intent(this, EditProfileContentActivity::class.java).putExtra(EXTRA_PROFILE_ID, profile.id),
            )
        }
        binding.updateButton.setOnClickListener { updateRemoteProfile(binding) }
        hideProgress()
    }

    /** Fetches a remote profile's config from its URL again and stores it with the new date. */
    private fun updateRemoteProfile(binding: ActivityEditProfileBinding) {
        binding.progressView.visibility = View.VISIBLE
        binding.updateButton.isEnabled = false
        lifecycleScope.launch(Dispatchers.IO) {
            val failure = runCatching {
                val content = NewProfileActivity.fetchConfig(this@EditProfileActivity, profile.typed.remoteUrl)
                File(profile.typed.path).writeText(content)
                profile.typed.lastUpdated = Date()
                ProfileRepository.update(profile)
            }.exceptionOrNull()
            withContext(Dispatchers.Main) {
                binding.updateButton.isEnabled = true
                if (failure != null) {
                    hideProgress()
                    errorDialogBuilder(failure).show()
                } else {
                    showLastUpdated()
                    hideProgress()
                }
            }
        }
    }

    /** Stores the profile as it now stands; a failure is shown. */
    fun onProfileChanged() {
        val current = profile
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                ProfileRepository.update(current)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    MaterialAlertDialogBuilder(this@EditProfileActivity)
                        .setMessage(R.string.profile_load_update_failure)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .show()
                }
            }
        }
    }

    companion object {
        const val EXTRA_PROFILE_ID = "profile_id"
    }
}

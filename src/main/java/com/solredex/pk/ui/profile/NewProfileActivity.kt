package com.solredex.pk.ui.profile

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import app.crash.HttpTextClient
import app.ui.util.setErrorIfBlank
import app.ui.util.setText
import app.ui.util.text
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.solredex.pk.R
import com.solredex.pk.database.Profile
import com.solredex.pk.databinding.ActivityAddProfileBinding
import common.errorDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import profile.store.ProfileRepository
import profile.store.ProfileSettings
import profiles.ProfileSourceType
import java.io.File
import java.util.Date

/**
 * Creates a profile: a local one, empty or imported from a file or a URL, or a remote one that is
 * fetched from its URL now and may be updated from it later. Started with the extras
 * [EXTRA_IMPORT_NAME] and [EXTRA_IMPORT_URL] (an import link), it opens filled in as a remote
 * profile.
 */
class NewProfileActivity : AppCompatActivity() {

    var binding: ActivityAddProfileBinding? = null

    /** Picks a local file to import; its content URI goes into the source field. */
    private val importFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            binding?.sourceURL?.setText(uri.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.perapp_new_profile_title)
        val binding = ActivityAddProfileBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val typeLabels = arrayOf(getString(R.string.perapp_profile_type_local), getString(R.string.perapp_profile_type_remote))
        val sourceLabels = arrayOf(getString(R.string.perapp_profile_source_new), getString(R.string.perapp_profile_source_import))
        val switchLabels = arrayOf(getString(R.string.perapp_enabled), getString(R.string.perapp_disabled))

        binding.type.choice(typeLabels) { showFields(binding) }
        binding.fileSourceMenu.choice(sourceLabels) { showFields(binding) }
        binding.autoUpdate.choice(switchLabels) { showFields(binding) }
        binding.type.setText(typeLabels[0])
        binding.fileSourceMenu.setText(sourceLabels[0])
        binding.autoUpdate.setText(switchLabels[0])
        binding.autoUpdateInterval.setText(DEFAULT_INTERVAL.toString())
        binding.autoUpdateInterval.editText?.doAfterTextChanged { checkInterval(binding, it?.toString().orEmpty()) }
        binding.name.editText?.doAfterTextChanged { binding.name.error = null }
        binding.remoteURL.editText?.doAfterTextChanged { binding.remoteURL.error = null }
        binding.sourceURL.editText?.doAfterTextChanged { binding.sourceURL.error = null }
        binding.importFileButton.setOnClickListener { importFile.launch("*/*") }

        intent.getStringExtra(EXTRA_IMPORT_NAME)?.let { binding.name.setText(it) }
        intent.getStringExtra(EXTRA_IMPORT_URL)?.let {
            binding.type.setText(typeLabels[1])
            binding.remoteURL.setText(it)
        }
        showFields(binding)

        binding.createProfile.setOnClickListener { submit(binding) }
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

    private val isRemote: Boolean
        get() = binding?.type?.text == getString(R.string.perapp_profile_type_remote)

    private val isImport: Boolean
        get() = binding?.fileSourceMenu?.text == getString(R.string.perapp_profile_source_import)

    private val autoUpdate: Boolean
        get() = binding?.autoUpdate?.text == getString(R.string.perapp_enabled)

    /** Shows the fields of the chosen type and source. */
    private fun showFields(binding: ActivityAddProfileBinding) {
        binding.localFields.visibility = if (isRemote) View.GONE else View.VISIBLE
        binding.remoteFields.visibility = if (isRemote) View.VISIBLE else View.GONE
        binding.sourceURL.visibility = if (isImport) View.VISIBLE else View.GONE
        binding.importFileButton.visibility = if (isImport) View.VISIBLE else View.GONE
        binding.autoUpdateInterval.visibility = if (autoUpdate) View.VISIBLE else View.GONE
    }

    /** Sets the interval field's error: blank, not a number, or under 15 minutes. */
    private fun checkInterval(binding: ActivityAddProfileBinding, value: String): Boolean {
        if (value.isBlank()) {
            binding.autoUpdateInterval.error = getString(R.string.error_empty_auto_update_interval_title)
            return false
        }
        val interval = try {
            value.toInt()
        } catch (ex: Exception) {
            binding.autoUpdateInterval.error = ex.localizedMessage
            return false
        }
        if (interval < MIN_INTERVAL) {
            binding.autoUpdateInterval.error = getString(R.string.error_invalid_auto_update_interval_title)
            return false
        }
        binding.autoUpdateInterval.error = null
        return true
    }

    private fun submit(binding: ActivityAddProfileBinding) {
        if (binding.name.setErrorIfBlank()) return
        if (isRemote) {
            if (binding.remoteURL.setErrorIfBlank()) return
            if (autoUpdate && !checkInterval(binding, binding.autoUpdateInterval.text)) return
        } else if (isImport && binding.sourceURL.setErrorIfBlank()) {
            return
        }
        binding.progressView.visibility = View.VISIBLE
        binding.createProfile.isEnabled = false
        lifecycleScope.launch(Dispatchers.IO) {
            val failure = runCatching { createProfile(binding) }.exceptionOrNull()
            withContext(Dispatchers.Main) {
                binding.progressView.visibility = View.GONE
                binding.createProfile.isEnabled = true
                if (failure != null) {
                    errorDialogBuilder(failure).show()
                } else {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    /** Writes the profile's config file and stores the profile; runs off the main thread. */
    private fun createProfile(binding: ActivityAddProfileBinding) {
        val settings = ProfileSettings()
        val profile = Profile(name = binding.name.text.trim(), typed = settings)
        profile.userOrder = ProfileRepository.getNextUserOrder()
        val content: String
        if (isRemote) {
            val remoteUrl = binding.remoteURL.text.trim()
            content = fetchConfig(this, remoteUrl)
            settings.type = ProfileSourceType.Remote
            settings.remoteUrl = remoteUrl
            settings.lastUpdated = Date()
            settings.autoUpdate = autoUpdate
            if (autoUpdate) {
                settings.autoUpdateInterval = binding.autoUpdateInterval.text.toInt()
            }
        } else {
            settings.type = ProfileSourceType.Local
            content = if (isImport) fetchConfig(this, binding.sourceURL.text.trim()) else "{}"
        }
        settings.path = writeConfigFile(this, profile.userOrder, content).path
        ProfileRepository.insert(profile)
    }

    /** The field opens a choice of [labels]; picking one puts it in the field. */
    private fun TextInputLayout.choice(labels: Array<String>, onChanged: () -> Unit) {
        val field = editText ?: return
        field.setOnClickListener {
            val current = labels.indexOf(field.text.toString()).coerceAtLeast(0)
            MaterialAlertDialogBuilder(this@NewProfileActivity)
                .setTitle(hint)
                .setSingleChoiceItems(labels, current) { dialog, which ->
                    field.setText(labels[which])
                    dialog.dismiss()
                }
                .show()
        }
        field.doAfterTextChanged { onChanged() }
    }

    companion object {
        const val EXTRA_IMPORT_NAME = "importName"
        const val EXTRA_IMPORT_URL = "importURL"
        const val MIN_INTERVAL = 15
        const val DEFAULT_INTERVAL = 60

        /**
         * Reads a config from a content or file URI or an http(s) URL and checks that it is a JSON
         * object, as sing-box configs are.
         */
        fun fetchConfig(context: Context, source: String): String {
            val uri = Uri.parse(source)
            val content = when (uri.scheme?.lowercase()) {
                "content" -> context.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() }
                    ?: throw IllegalArgumentException(context.getString(R.string.perapp_unsupported_source, source))
                "file" -> File(uri.path ?: "").readText()
                "http", "https" -> HttpTextClient().use { it.fetchContent(source) }
                else -> throw IllegalArgumentException(context.getString(R.string.perapp_unsupported_source, source))
            }
            checkConfig(context, content)
            return content
        }

        fun checkConfig(context: Context, content: String) {
            try {
                JSONObject(content)
            } catch (e: Exception) {
                throw IllegalArgumentException(context.getString(R.string.perapp_invalid_config), e)
            }
        }

        /** The profile's config file, files/configs/ORDER.json, as MainActivity's import names it. */
        fun writeConfigFile(context: Context, userOrder: Long, content: String): File {
            val directory = File(context.filesDir, "configs")
            directory.mkdirs()
            val file = File(directory, "$userOrder.json")
            file.writeText(content)
            return file
        }
    }
}

package com.solredex.pk.ui.profile

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.database.Profile
import com.solredex.pk.databinding.ActivityEditProfileContentBinding
import common.errorDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import profile.store.ProfileRepository
import java.io.File

/**
 * Shows the config file of a profile (the "profile_id" extra) in an editor; saving checks that the
 * text is a JSON object and writes it back. Leaving with unsaved changes asks first.
 */
class EditProfileContentActivity : AppCompatActivity() {

    var binding: ActivityEditProfileContentBinding? = null
    lateinit var profile: Profile

    /** The text as last loaded or saved; the editor differs from it while there are changes. */
    private var savedContent: String? = null

    private val unsavedChanges = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            MaterialAlertDialogBuilder(this@EditProfileContentActivity)
                .setTitle(R.string.perapp_unsaved_title)
                .setMessage(R.string.perapp_unsaved_message)
                .setPositiveButton(R.string.perapp_discard) { _, _ -> finish() }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.perapp_edit_content)
        val binding = ActivityEditProfileContentBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        onBackPressedDispatcher.addCallback(this, unsavedChanges)
        binding.progressView.visibility = View.VISIBLE
        binding.editor.isEnabled = false
        val profileId = intent.getLongExtra(EditProfileActivity.EXTRA_PROFILE_ID, -1L)
        lifecycleScope.launch(Dispatchers.IO) {
            val loaded = runCatching {
                val found = ProfileRepository.findById(profileId)
                    ?: throw IllegalStateException("profile $profileId not found")
                found to File(found.typed.path).readText()
            }
            withContext(Dispatchers.Main) {
                binding.progressView.visibility = View.GONE
                loaded.onSuccess { (found, content) ->
                    profile = found
                    title = found.name
                    savedContent = content
                    binding.editor.setText(content)
                    binding.editor.isEnabled = true
                    binding.editor.doAfterTextChanged {
                        unsavedChanges.isEnabled = it?.toString() != savedContent
                    }
                }.onFailure { error ->
                    errorDialogBuilder(error).setOnDismissListener { finish() }.show()
                }
            }
        }
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.perapp_save)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_SAVE -> {
                saveContent()
                return true
            }
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /** Checks the editor's text and writes it to the profile's config file. */
    fun saveContent() {
        val binding = binding ?: return
        if (savedContent == null) return
        val content = binding.editor.text.toString()
        binding.progressView.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            val failure = runCatching {
                NewProfileActivity.checkConfig(this@EditProfileContentActivity, content)
                File(profile.typed.path).writeText(content)
                // Listeners of the profile list learn of the new content.
                ProfileRepository.update(profile)
            }.exceptionOrNull()
            withContext(Dispatchers.Main) {
                binding.progressView.visibility = View.GONE
                if (failure != null) {
                    errorDialogBuilder(failure).show()
                } else {
                    savedContent = content
                    unsavedChanges.isEnabled = false
                    Toast.makeText(this@EditProfileContentActivity, R.string.perapp_saved, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        private const val MENU_SAVE = 1
    }
}

package com.solredex.pk.ui.profileoverride

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import app.connect.CheckedChangeListener
import app.proxy.scan.ProxyModeSaver
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.databinding.ActivityConfigOverrideBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import profile.store.Defaults

/**
 * Overrides applied to every profile: whether the VPN carries only some apps (per-app proxy), in
 * which mode, and the list of those apps.
 */
class ProfileOverrideActivity : AppCompatActivity() {

    var binding: ActivityConfigOverrideBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityConfigOverrideBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val enabled = Defaults.setting
        binding.switchPerAppProxy.isChecked = enabled
        binding.perAppProxyUpdateOnChange.isEnabled = enabled
        binding.configureAppListButton.isEnabled = enabled
        binding.switchPerAppProxy.setOnCheckedChangeListener(CheckedChangeListener(1, this))

        // The field shows the stored mode; picking another one stores it.
        val labels = modeLabels()
        val field = binding.perAppProxyUpdateOnChange.editText
        field?.setText(labels[storedIndex(Defaults.perAppProxyMode)])
        field?.isFocusable = false
        field?.setOnClickListener {
            val current = labels.indexOf(field.text.toString()).coerceAtLeast(0)
            MaterialAlertDialogBuilder(this)
                .setTitle(binding.perAppProxyUpdateOnChange.hint)
                .setSingleChoiceItems(labels, current) { dialog, which ->
                    field.setText(labels[which])
                    dialog.dismiss()
                }
                .show()
        }
        field?.doAfterTextChanged { text ->
            val value = text?.toString().orEmpty()
            lifecycleScope.launch(Dispatchers.IO) { applyOverride(value) }
        }

        binding.configureAppListButton.setOnClickListener {
            startActivity(Intent(this, PerAppProxyActivity::class.java))
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /** Stores the per-app proxy mode named by the field's text. */
    suspend fun applyOverride(value: String) {
        ProxyModeSaver(this, value).save()
    }

    /** The modes in declaration order: disabled, include (Select), exclude (Deselect). */
    private fun modeLabels(): Array<String> = arrayOf(
        getString(R.string.per_app_proxy_mode_disabled),
        getString(R.string.per_app_proxy_mode_include),
        getString(R.string.per_app_proxy_mode_exclude),
    )

    /** The stored numbers are 0 Disabled, 2 Select and 1 Deselect (see ProxyModeSaver). */
    private fun storedIndex(stored: Int): Int = when (stored) {
        2 -> 1
        1 -> 2
        else -> 0
    }
}

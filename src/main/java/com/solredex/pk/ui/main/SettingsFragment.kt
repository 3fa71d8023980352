package com.solredex.pk.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.util.UrlLauncher
import app.ui.util.setText
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.BuildConfig
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentSettingsBinding
import com.solredex.pk.ui.debug.DebugActivity
import com.solredex.pk.ui.profileoverride.ProfileOverrideActivity
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import profile.store.Defaults
import java.io.File

/**
 * The app's settings: version, the size of the working data and clearing it, the dynamic
 * notification, the profile overrides, battery optimisation, the privacy policy and the debug
 * screen.
 */
class SettingsFragment : Fragment() {

    var binding: FragmentSettingsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSettingsBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.versionText.text = "${BuildConfig.VERSION_NAME} (sing-box ${Libbox.version()})"

        // Updates are checked on the connect screen; the core's memory limit and sponsoring have no
        // setting in this app.
        binding.checkUpdateEnabled.visibility = View.GONE
        binding.checkUpdateButton.visibility = View.GONE
        binding.disableMemoryLimit.visibility = View.GONE
        binding.startSponserButton.visibility = View.GONE

        val switchLabels = arrayOf(getString(R.string.perapp_enabled), getString(R.string.perapp_disabled))
        val notificationField = binding.dynamicNotificationEnabled.editText
        notificationField?.isFocusable = false
        notificationField?.setOnClickListener {
            val current = if (Defaults.dynamicNotification) 0 else 1
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(binding.dynamicNotificationEnabled.hint)
                .setSingleChoiceItems(switchLabels, current) { dialog, which ->
                    dialog.dismiss()
                    binding.dynamicNotificationEnabled.setText(switchLabels[which])
                    lifecycleScope.launch(Dispatchers.IO) { Defaults.dynamicNotification = which == 0 }
                }
                .show()
        }

        binding.clearButton.setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO) {
                val context = context ?: return@launch
                workingDirectories(context).forEach { directory ->
                    directory.listFiles()?.forEach { it.deleteRecursively() }
                }
                showDataSize()
            }
        }
        binding.configureOverridesButton.setOnClickListener {
            startActivity(Intent(requireContext(), ProfileOverrideActivity::class.java))
        }
        binding.openDebugButton.setOnClickListener {
            startActivity(Intent(requireContext(), DebugActivity::class.java))
        }
        binding.openPrivacyPolicyButton.setOnClickListener {
            findNavController().navigate(R.id.action_login_to_agreement)
        }
        binding.dontKillMyAppButton.setOnClickListener {
            UrlLauncher.open(requireContext(), "https://dontkillmyapp.com/")
        }
        binding.requestIgnoreBatteryOptimizationsButton.setOnClickListener { requestIgnoreBatteryOptimizations() }

        lifecycleScope.launch(Dispatchers.IO) {
            val dynamicNotification = Defaults.dynamicNotification
            withContext(Dispatchers.Main) {
                this@SettingsFragment.binding?.dynamicNotificationEnabled
                    ?.setText(switchLabels[if (dynamicNotification) 0 else 1])
            }
            showDataSize()
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val binding = binding ?: return
        val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        // The card shows only while the system may still stop the app in the background.
        binding.backgroundPermissionCard.visibility =
            if (powerManager.isIgnoringBatteryOptimizations(requireContext().packageName)) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    @SuppressLint("BatteryLife")
    private fun requestIgnoreBatteryOptimizations() {
        val context = requireContext()
        startActivity(
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                .setData(Uri.parse("package:${context.packageName}")),
        )
    }

    /** The directories the core writes its working data (caches, rule sets) to. */
    private fun workingDirectories(context: Context): List<File> =
        listOfNotNull(context.cacheDir, context.getExternalFilesDir(null))

    /** Sums the working data off the main thread and shows its size. */
    private suspend fun showDataSize() {
        val context = context ?: return
        val size = workingDirectories(context).sumOf { directory ->
            directory.walkTopDown().filter { it.isFile }.sumOf { it.length() }
        }
        withContext(Dispatchers.Main) {
            binding?.dataSizeText?.text = Formatter.formatFileSize(context, size)
        }
    }
}

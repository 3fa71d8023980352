package com.solredex.pk.ui.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ProfileSharing
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solredex.pk.R
import com.solredex.pk.database.Profile
import com.solredex.pk.databinding.FragmentConfigurationBinding
import com.solredex.pk.databinding.SheetAddProfileBinding
import com.solredex.pk.databinding.ViewConfigutationItemBinding
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.profile.EditProfileActivity
import com.solredex.pk.ui.profile.NewProfileActivity
import com.solredex.pk.ui.profile.QRScanActivity
import common.errorDialogBuilder
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import profile.store.Defaults
import profile.store.ProfileRepository
import profiles.ProfileSourceType
import java.io.File
import java.text.DateFormat

/**
 * The stored sing-box profiles: each can be edited, shared as a file or (remote ones) as a QR code
 * of its import link, or deleted; the button adds one (created by hand, imported from a file or
 * scanned from a QR code).
 */
class ConfigurationFragment : Fragment() {

    var binding: FragmentConfigurationBinding? = null
    var adapter: Adapter? = null

    /** Reloads the list whenever the stored profiles change. */
    private val profilesChanged: () -> Unit = { reload() }

    /** A picked profile file is opened by MainActivity, which asks before importing it. */
    val importFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) openProfileFile(uri)
    }

    /** A scanned QR code that holds an import link opens the new-profile screen filled in. */
    val scanQrCode = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val link = result.data?.data
        if (result.resultCode == Activity.RESULT_OK && link != null) importLink(link.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentConfigurationBinding.inflate(inflater, container, false)
        this.binding = binding
        val adapter = Adapter(this, lifecycleScope)
        this.adapter = adapter
        binding.profileList.adapter = adapter
        binding.profileList.layoutManager = LinearLayoutManager(requireContext())
        binding.statusText.setText(R.string.perapp_profile_empty)
        binding.fab.setText(R.string.perapp_add_profile)
        binding.fab.setOnClickListener {
            AddProfileDialog().show(childFragmentManager, "add_profile")
        }
        ProfileRepository.callbacks.add(profilesChanged)
        reload()
        return binding.root
    }

    override fun onDestroyView() {
        ProfileRepository.callbacks.remove(profilesChanged)
        adapter = null
        binding = null
        super.onDestroyView()
    }

    /** Reads the profiles off the main thread and shows them. */
    fun reload() {
        lifecycleScope.launch(Dispatchers.IO) {
            val profiles = ProfileRepository.getAll().filterIsInstance<Profile>()
            withContext(Dispatchers.Main) {
                val binding = binding ?: return@withContext
                adapter?.update(profiles)
                binding.statusText.visibility = if (profiles.isEmpty()) View.VISIBLE else View.GONE
                binding.profileList.visibility = if (profiles.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    fun openProfileFile(uri: Uri) {
        val context = context ?: return
        startActivity(
            Intent(context, MainActivity::class.java)
                .setAction(Intent.ACTION_VIEW)
                .setData(uri)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
        )
    }

    fun importLink(link: String) {
        val context = context ?: return
        val profile = try {
            Libbox.parseRemoteProfileImportLink(link)
        } catch (e: Exception) {
            context.errorDialogBuilder(e).show()
            return
        }
        startActivity(
            Intent(context, NewProfileActivity::class.java)
                .putExtra(NewProfileActivity.EXTRA_IMPORT_NAME, profile.name)
                .putExtra(NewProfileActivity.EXTRA_IMPORT_URL, profile.url),
        )
    }

    /** Deletes the profile and its config file; the selection moves off it. */
    fun deleteProfile(profile: Profile) {
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching {
                ProfileRepository.delete(profile)
                File(profile.typed.path).delete()
                if (Defaults.selectedProfile == profile.id) {
                    Defaults.selectedProfile = -1L
                }
            }.onFailure { error ->
                withContext(Dispatchers.Main) { context?.errorDialogBuilder(error)?.show() }
            }
        }
    }

    class Adapter(val fragment: ConfigurationFragment, val scope: CoroutineScope) : RecyclerView.Adapter<Holder>() {
        val profiles: MutableList<Profile> = ArrayList()

        fun update(items: List<Profile>) {
            profiles.clear()
            profiles.addAll(items)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = profiles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(this, ViewConfigutationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(profiles[position])
    }

    class Holder(val adapter: Adapter, val binding: ViewConfigutationItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(profile: Profile) {
            val context = binding.root.context
            binding.profileName.text = profile.name
            if (profile.typed.type == ProfileSourceType.Remote) {
                binding.profileLastUpdated.visibility = View.VISIBLE
                binding.profileLastUpdated.text = context.getString(
                    R.string.perapp_last_updated,
                    DateFormat.getDateTimeInstance().format(profile.typed.lastUpdated),
                )
            } else {
                binding.profileLastUpdated.visibility = View.GONE
            }
            binding.root.setOnClickListener { edit(profile) }
            binding.moreButton.setOnClickListener { showMenu(it, profile) }
        }

        private fun edit(profile: Profile) {
            val context = binding.root.context
            context.startActivity(
                Intent(context, EditProfileActivity::class.java)
                    .putExtra(EditProfileActivity.EXTRA_PROFILE_ID, profile.id),
            )
        }

        private fun showMenu(anchor: View, profile: Profile) {
            val fragment = adapter.fragment
            val popup = PopupMenu(anchor.context, anchor)
            popup.menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.perapp_profile_edit)
            popup.menu.add(Menu.NONE, MENU_SHARE_FILE, Menu.NONE, R.string.perapp_profile_share_file)
            if (profile.typed.type == ProfileSourceType.Remote) {
                popup.menu.add(Menu.NONE, MENU_SHARE_QR, Menu.NONE, R.string.perapp_profile_share_qr)
            }
            popup.menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.perapp_profile_delete)
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    MENU_EDIT -> edit(profile)
                    MENU_SHARE_FILE -> adapter.scope.launch(Dispatchers.IO) {
                        runCatching { ProfileSharing.shareProfileFile(anchor.context, profile) }
                            .onFailure { error ->
                                withContext(Dispatchers.Main) { anchor.context.errorDialogBuilder(error).show() }
                            }
                    }
                    MENU_SHARE_QR -> ProfileSharing.showProfileQrCode(fragment.requireActivity(), profile)
                    MENU_DELETE -> {
                        // The row goes at once; the store follows off the main thread.
                        val position = adapter.profiles.indexOf(profile)
                        if (position >= 0) {
                            adapter.profiles.removeAt(position)
                            adapter.notifyItemRemoved(position)
                        }
                        fragment.deleteProfile(profile)
                    }
                    else -> return@setOnMenuItemClickListener false
                }
                true
            }
            popup.show()
        }
    }

    /** The ways to add a profile: by hand, from a file, from a QR code. */
    class AddProfileDialog : BottomSheetDialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val binding = SheetAddProfileBinding.inflate(inflater, container, false)
            val host = parentFragment as? ConfigurationFragment
            binding.createManually.setOnClickListener {
                dismiss()
                startActivity(Intent(requireContext(), NewProfileActivity::class.java))
            }
            binding.importFromFile.setOnClickListener {
                dismiss()
                host?.importFile?.launch("*/*")
            }
            binding.scanQrCode.setOnClickListener {
                dismiss()
                host?.scanQrCode?.launch(Intent(requireContext(), QRScanActivity::class.java))
            }
            return binding.root
        }
    }

    companion object {
        private const val MENU_EDIT = 1
        private const val MENU_SHARE_FILE = 2
        private const val MENU_SHARE_QR = 3
        private const val MENU_DELETE = 4
    }
}

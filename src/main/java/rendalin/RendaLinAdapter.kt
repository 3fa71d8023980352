package rendalin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.ThemeUtils
import com.solredex.pk.databinding.ViewRendaLinButtonBinding
import com.solredex.pk.ui.dashboard.OverviewFragment

// Clash mode button adapter
class RendaLinAdapter(val overview: OverviewFragment, val items: ArrayList<String>,
                       var selectedMode: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // On create view holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Get inflater
        val inflater = LayoutInflater.from(parent.context)

        // Get view binding
        val binding = ViewRendaLinButtonBinding.inflate(inflater, parent, false)

        // Create view holder
        val viewHolder = RendaLinViewHolder(overview, binding)

        // Clip button
        binding.rendaLinButton.clipToOutline = true

        // Return view holder
        return viewHolder
    }

    // On bind view holder
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Get mode
        val ourHolder = holder as RendaLinViewHolder
        // Positions index straight into items, so the list must not change without notifying the
        // adapter.
        val mode = items[position]

        // Check if not selected
        val binding = ourHolder.binding
        // The selected mode gets its own colours and cannot be clicked; every other mode gets a
        // click handler.
        if (mode != selectedMode) {

            // Set mode button text
            binding.rendaLinButtonText.text = mode

            // Set mode button colors
            binding.rendaLinButtonText.setTextColor(ThemeUtils.resolveThemeAttr(binding.root.context, 2130968858))
            binding.rendaLinButton.setBackgroundResource(2131230963)

            // Set button click listener
            binding.rendaLinButton.setOnClickListener {
                // The core reports the new mode back through updateRendaLin; a failure is shown.
                ourHolder.fragment.lifecycleScope.launch(Dispatchers.IO) {
                    runCatching { Libbox.newStandaloneCommandClient().setRendaLin(mode) }
                        .onFailure { withContext(Dispatchers.Main) { ShowErrorToast(ourHolder, it).show() } }
                }
            }
        }

        // Otherwise
        else {

            // Set mode button text
            binding.rendaLinButtonText.text = mode

            // Set mode button colors
            binding.rendaLinButtonText.setTextColor(ThemeUtils.resolveThemeAttr(binding.root.context, 2130968857))
            binding.rendaLinButton.setBackgroundResource(2131230964)

            // Disable clicking
            binding.rendaLinButton.isClickable = false
        }
    }

    // On get item count
    override fun getItemCount(): Int {
        // The count follows items, so one button is shown per mode.
        return items.size
    }
}

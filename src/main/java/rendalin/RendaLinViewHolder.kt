package rendalin

import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ViewRendaLinButtonBinding
import com.solredex.pk.ui.dashboard.OverviewFragment

// Clash mode view holder
class RendaLinViewHolder(val fragment: OverviewFragment,
                          val binding: ViewRendaLinButtonBinding) : RecyclerView.ViewHolder(binding.root)

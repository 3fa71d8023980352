package com.zoho.livechat.android.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemDeptSelectionBinding
import com.zoho.livechat.android.modules.core.domain.entities.Channel

/**
 * The departments a conversation can go to, one row each: the display name (the name when none),
 * "offline" after a department nobody attends, and a tick on the one chosen. A tap on a row hands
 * its department to [listener].
 */
class DepartmentAdapter : RecyclerView.Adapter<DepartmentAdapter.DepartmentViewHolder>() {

    var listener: ((Channel.Department) -> Unit)? = null

    var departments: List<Channel.Department> = emptyList()
        set(value) {
            field = value
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

    /** The id of the department chosen, or null. */
    var selectedId: String? = null
        set(value) {
            field = value
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = departments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartmentViewHolder =
        DepartmentViewHolder(SiqItemDeptSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DepartmentViewHolder, position: Int) {
        holder.bind(departments[position])
    }

    inner class DepartmentViewHolder(val binding: SiqItemDeptSelectionBinding) : RecyclerView.ViewHolder(binding.root) {
        private var department: Channel.Department? = null

        init {
            binding.root.setOnClickListener { department?.let { listener?.invoke(it) } }
            // The tick follows the choice; tapping it chooses the row as a tap elsewhere does.
            binding.siqDeptCheckbox.setOnClickListener { department?.let { listener?.invoke(it) } }
        }

        fun bind(department: Channel.Department) {
            this.department = department
            val name = department.displayName?.takeIf { it.isNotBlank() } ?: department.name
            binding.siqDeptName.text = if (department.isOnline == false) {
                binding.root.context.getString(R.string.siq_department_offline, name)
            } else {
                name
            }
            binding.siqDeptCheckbox.isChecked = department.id == selectedId
        }
    }
}

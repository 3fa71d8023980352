package com.zoho.livechat.android.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.databinding.SiqItemAttachmentDialogBinding
import com.zoho.livechat.android.models.AttachmentItem

/**
 * The chat's attachment menu (screenshot, camera, file…): a row per [items] entry with its icon
 * and title; a tap hands the chosen item to [onItemClickListener].
 */
class AttachmentDialogAdapter : RecyclerView.Adapter<AttachmentDialogAdapter.AttachmentItemViewHolder>() {

    @JvmField
    val items = ArrayList<AttachmentItem>()

    @JvmField
    var onItemClickListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClick(item: AttachmentItem, position: Int)
    }

    class AttachmentItemViewHolder(@JvmField val binding: SiqItemAttachmentDialogBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentItemViewHolder =
        AttachmentItemViewHolder(SiqItemAttachmentDialogBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: AttachmentItemViewHolder, position: Int) {
        val item = items[position]
        holder.binding.siqAttachmentIcon.setImageResource(item.icon)
        holder.binding.siqAttachmentTitle.text = item.title
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(items[at], at)
        }
    }
}

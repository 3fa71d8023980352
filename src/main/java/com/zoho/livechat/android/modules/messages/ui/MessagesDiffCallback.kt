package com.zoho.livechat.android.modules.messages.ui

import androidx.recyclerview.widget.DiffUtil
import com.zoho.livechat.android.modules.messages.domain.entities.Message

/**
 * Tells the message list which rows stayed, moved or changed between two lists: a row is the
 * same message when its id (or, before the server gave one, its unique id) matches, and unchanged
 * when every field is equal and it is still, or still not, the newest row (position 0), which alone
 * takes a widget's answer.
 */
class MessagesDiffCallback(
    private val oldList: List<Message?>,
    private val newList: List<Message?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition] ?: return false
        val new = newList[newItemPosition] ?: return false
        return if (old.id != null && new.id != null) old.id == new.id else old.uniqueID == new.uniqueID
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition] && (oldItemPosition == 0) == (newItemPosition == 0)
}

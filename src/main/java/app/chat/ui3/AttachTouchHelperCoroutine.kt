/*
 * Attaches the fragment's item touch helper to the chat recycler view.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

fun attachTouchHelper(fragment: ChatFragment) {
    fragment.itemTouchHelper.attachToRecyclerView(fragment.chatViewHolder.chatRecyclerView)
}

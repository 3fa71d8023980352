package com.zoho.livechat.android.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ui.ConversationListObserver
import app.conversation.ConversationLoader
import chat.ChatNavigator
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.ui.adapters.ConversationAdapter

/**
 * The visitor's conversations, the latest first; a tap opens the chat, the button starts a new
 * conversation (the pre-chat form, or the open chat there is).
 */
class ConversationFragment : BaseFragment() {

    val adapter = ConversationAdapter { chat -> openChat(chat) }

    /** True once the first list has been shown. */
    var hasLoaded = false
        private set

    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val density = resources.displayMetrics.density
        val root = FrameLayout(context)
        val list = RecyclerView(context).apply {
            id = R.id.siq_conversation_list
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = this@ConversationFragment.adapter
            clipToPadding = false
            setPadding(0, 0, 0, (88 * density).toInt())
        }
        val empty = TextView(context).apply {
            id = R.id.siq_conversation_empty
            text = getString(R.string.siq_conversation_empty)
            gravity = Gravity.CENTER
            val padding = (32 * density).toInt()
            setPadding(padding, padding, padding, padding)
            visibility = View.GONE
        }
        val start = ExtendedFloatingActionButton(context).apply {
            id = R.id.siq_conversation_start
            text = getString(R.string.siq_conversation_new)
            setOnClickListener { startNewConversation() }
        }
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(empty, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val margin = (16 * density).toInt()
        root.addView(start, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END).apply {
            setMargins(margin, margin, margin, margin)
        })
        recyclerView = list
        emptyView = empty
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConversationLoader.conversations.observe(viewLifecycleOwner, ConversationListObserver(this))
    }

    override fun onResume() {
        super.onResume()
        ConversationLoader.load()
    }

    override fun onDestroyView() {
        recyclerView = null
        emptyView = null
        super.onDestroyView()
    }

    /** After [ConversationListObserver] has put a new list in the adapter: the empty text, and the first list marked shown. */
    fun onConversationsShown(chats: List<Any?>) {
        emptyView?.visibility = if (chats.isEmpty()) View.VISIBLE else View.GONE
        hasLoaded = true
    }

    private fun openChat(chat: SalesIQChat) {
        val activity = activity ?: return
        ChatNavigator.open(activity, chat.chid, false, false, false, true, null, null, null)
    }

    /** Opens the open chat there is, or the pre-chat form of a new conversation. */
    fun startNewConversation() {
        val activity = activity ?: return
        ChatNavigator.open(activity, null, false, false, false, true, null, null, null)
    }
}

package com.zoho.livechat.android.modules.conversations.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.ui.fragments.ConversationFragment

/**
 * The conversations tab of the home screen: holds the conversation list as its child, as the
 * articles tab holds its article screens.
 */
class ConversationsBaseFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = R.id.siq_conversations_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a restore the child manager brings the list back itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.siq_conversations_container, ConversationFragment(), ConversationFragment::class.java.name)
                .commit()
        }
    }

    fun getConversationFragment(): ConversationFragment? =
        childFragmentManager.findFragmentByTag(ConversationFragment::class.java.name) as? ConversationFragment

    /** Starts a new conversation from the conversations tab. */
    fun startNewConversation() {
        getConversationFragment()?.startNewConversation()
    }
}

package app.ui

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.chat.model.NameResult
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The chat screen's views, found once when the screen's layout is inflated.
 */
class ChatViewHolder {
    // The screen's frame and the message list.
    lateinit var containerView: ConstraintLayout
    lateinit var chatContainer: ConstraintLayout
    lateinit var rounded_container: ConstraintLayout
    lateinit var chatRecyclerView: RecyclerView
    lateinit var emptyView: TextView
    lateinit var loadingView: View
    lateinit var scrollDownButton: FloatingActionButton
    lateinit var frame_container: FrameLayout
    lateinit var navigate: View
    var backgroundView: View? = null
    lateinit var backgroundOverlayView: View

    // The toolbar row drawn inside the screen.
    lateinit var txt_title: TextView
    lateinit var txt_subtitle: TextView
    lateinit var img_icon: ImageView
    lateinit var img_action: ImageView
    lateinit var img_secondary: ImageView

    // The input bar.
    lateinit var messageInputContainer: View
    lateinit var messageInputLayout: View
    lateinit var action_layout: View
    lateinit var messageEditText: EditText
    lateinit var attachmentButton: View
    lateinit var leftIcon: ImageView
    lateinit var attachmentPanel: View
    lateinit var txt_schedule_chat: TextView
    lateinit var underline_view: View
    lateinit var sendButton: View
    lateinit var sendImage: ImageView
    var inputActionView: View? = null

    // Voice notes.
    lateinit var audioRecordButton: View
    lateinit var imageview_ic_mic: ImageView
    lateinit var audioRecordLayout: ViewGroup
    lateinit var recordingLayout: View
    lateinit var recordingDotImageView: ImageView
    lateinit var recordingTimeTextView: TextView
    lateinit var slideToCancelLayout: View

    // Typing and connection state.
    lateinit var typing_view: View
    lateinit var txt_typing: TextView
    lateinit var txt_typing_status: TextView
    lateinit var statusTextView: TextView

    // Banners: chat suspended or waiting offline, closed, reopen and rating, hand-off, attender.
    lateinit var offlineMessageView: View
    lateinit var txt_chat_suspended: TextView
    lateinit var closedChatView: View
    lateinit var txt_chat_closed: TextView
    lateinit var reopenChatLayout: View
    lateinit var reopenChatButton: View
    lateinit var rateChatLayout: View
    lateinit var handOffBanner: View
    lateinit var handOffText: TextView
    lateinit var handOffAcknowledgement: TextView
    lateinit var handOffButton: View
    lateinit var attenderBanner: TextView
    lateinit var chatInfoView: View
    lateinit var advertiseBadge: View
    lateinit var advertiseButton: View

    // Queue position and the timers.
    lateinit var queueComponentLayout: View
    lateinit var queueText: TextView
    lateinit var queueGroup: View
    lateinit var queuePositionText: TextView
    lateinit var layout__trigger: View
    lateinit var layout__processing: View
    lateinit var sabWaitingTimerView: TextView
    lateinit var group_waiting: Group
    lateinit var timerLayout: View
    lateinit var timerTextView: TextView

    // The edit or reply bar above the input.
    lateinit var chatLayout: View
    lateinit var titleView: TextView
    lateinit var previewView: TextView
    lateinit var iconView: ImageView
    lateinit var replyIconView: ImageView
    lateinit var cancelButton: View
    lateinit var editOrReplyAttachmentPreviewImageView: ImageView

    // The visitor name prompt.
    lateinit var visitor_name_container: View
    lateinit var tv_visitor_name: TextView
    lateinit var tv_visitor_name_data: TextView
    lateinit var hint_container: View
    lateinit var tv_hint: TextView

    /**
     * The state a freshly inflated screen starts in: no typing indicator and no closed or
     * suspended banner until the chat says so.
     */
    fun applyDefaults() {
        typing_view.visibility = View.GONE
        txt_typing.text = ""
        txt_typing_status.visibility = View.GONE
        closedChatView.visibility = View.GONE
        offlineMessageView.visibility = View.GONE
    }

    /**
     * Shows the connection line while the device has no usable network, and keeps the send
     * button off until it has.
     */
    fun updateConnectionStatus() {
        val manager = containerView.context.getSystemService(ConnectivityManager::class.java)
        val network = manager?.activeNetwork
        val isOnline = network != null &&
            manager.getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        statusTextView.visibility = if (isOnline) View.GONE else View.VISIBLE
        sendButton.isEnabled = isOnline
    }

    /**
     * The attender's name as shown in the banner: the formatted form, or the raw name when the
     * formatting left nothing.
     */
    fun setAttenderName(result: NameResult) {
        attenderBanner.text = result.formattedName?.takeIf { it.isNotEmpty() } ?: result.name
    }
}

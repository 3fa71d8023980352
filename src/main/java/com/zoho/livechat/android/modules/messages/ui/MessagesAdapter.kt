package com.zoho.livechat.android.modules.messages.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.databinding.SiqItemMessageBotFileUploadBinding
import com.zoho.livechat.android.databinding.SiqItemMessageTextBinding
import com.zoho.livechat.android.databinding.SiqItemMsgAttBinding
import com.zoho.livechat.android.databinding.SiqItemMsgAudioBinding
import com.zoho.livechat.android.databinding.SiqItemMsgImgBinding
import com.zoho.livechat.android.databinding.SiqItemMsgInfoBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetCalendarBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetDropdownBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetHappinessRatingBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetImageBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetInputEmailBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetInputNameBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetInputPasswordBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetInputPhoneBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetInputUrlBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetLikeRatingBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetLinksBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetLocationBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetMultipleProductBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetPhrasesBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetSelectionBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetSliderBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetStarRatingBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetTimeslotBinding
import com.zoho.livechat.android.databinding.SiqItemTypingStyle0Binding
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.adapters.viewholder.MessageWidgetBotFileUploadViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAttachmentViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAudioViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesImageViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesInfoViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesTextViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesTypingViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetCalendarViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetHappinessRatingViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetImageViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputEmailViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputNameViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPasswordViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPhoneViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputUrlViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetLikeRatingViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetLinksViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetLocationViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetProductsViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetPhrasesViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSelectionViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSliderViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetStarRatingViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetTimeslotViewHolder
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/**
 * The chat's message list. The list is laid out reversed: position 0 is the newest message, at
 * the bottom. Each message gets the row of its type; the newest message's widget takes an answer,
 * handed to the screen ([fragment], a [WidgetResponseListener]). Row presses go to
 * [itemActionListener]. [onNewestRowResized] is called when the newest row grows after binding
 * (an image arrived), so the screen can keep the bottom in view.
 */
class MessagesAdapter(
    messages: List<Message?>,
    var chat: SalesIQChat?,
    private val fragment: Fragment,
    private val onNewestRowResized: () -> Unit
) : RecyclerView.Adapter<MessagesBaseViewHolder>() {

    var messages: List<Message?> = messages

    var itemActionListener: CredentialAuthCallback? = null

    private val widgetListener: WidgetResponseListener?
        get() = fragment as? WidgetResponseListener

    /** Kinds of partial update a row takes as a payload of notifyItemChanged. */
    enum class ViewType {
        /** A set of (Progress, message id, percent): only the transfer progress changes. */
        Progress
    }

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int {
        val message = messages[position] ?: return ROW_INFO
        if (message.isTyping) return ROW_TYPING
        return when (message.messageType) {
            Message.Type.InfoMessage, Message.Type.RequestLog -> ROW_INFO
            Message.Type.Image -> ROW_IMAGE
            Message.Type.Audio -> ROW_AUDIO
            Message.Type.File, Message.Type.Video -> ROW_ATTACHMENT
            Message.Type.WidgetInputName, Message.Type.VisitorName -> ROW_INPUT_NAME
            Message.Type.WidgetInputEmail, Message.Type.VisitorEmail -> ROW_INPUT_EMAIL
            Message.Type.WidgetInputTelephone, Message.Type.VisitorPhone -> ROW_INPUT_PHONE
            Message.Type.WidgetInputUrl -> ROW_INPUT_URL
            Message.Type.WidgetInputPassword -> ROW_INPUT_PASSWORD
            Message.Type.WidgetSingleSelection, Message.Type.WidgetMultiSelect -> ROW_SELECTION
            Message.Type.WidgetSuggestions -> ROW_SUGGESTIONS
            Message.Type.WidgetStarRating -> ROW_STAR_RATING
            Message.Type.WidgetHappinessRating -> ROW_HAPPINESS_RATING
            Message.Type.WidgetLikeRating -> ROW_LIKE_RATING
            Message.Type.WidgetLinks -> ROW_LINKS
            Message.Type.WidgetImage -> ROW_WIDGET_IMAGE
            Message.Type.WidgetSlider, Message.Type.WidgetRangeSlider -> ROW_SLIDER
            Message.Type.WidgetInputDropdown -> ROW_DROPDOWN
            Message.Type.WidgetTimeslots, Message.Type.WidgetDateTimeslots -> ROW_TIMESLOTS
            Message.Type.WidgetCalendar, Message.Type.WidgetRangeCalendar -> ROW_CALENDAR
            Message.Type.WidgetFileUpload -> ROW_FILE_UPLOAD
            Message.Type.WidgetLocation -> ROW_LOCATION
            Message.Type.WidgetSingleProduct, Message.Type.WidgetMultipleProduct -> ROW_PRODUCTS
            else -> if (!message.meta?.suggestions.isNullOrEmpty()) ROW_SUGGESTIONS else ROW_TEXT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessagesBaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val actions = itemActionListener
        val widgets = widgetListener
        return when (viewType) {
            ROW_INFO -> MessagesInfoViewHolder(SiqItemMsgInfoBinding.inflate(inflater, parent, false), actions)
            ROW_TYPING -> MessagesTypingViewHolder(SiqItemTypingStyle0Binding.inflate(inflater, parent, false))
            ROW_IMAGE -> MessagesImageViewHolder(SiqItemMsgImgBinding.inflate(inflater, parent, false), actions, onNewestRowResized)
            ROW_ATTACHMENT -> MessagesAttachmentViewHolder(SiqItemMsgAttBinding.inflate(inflater, parent, false), actions)
            ROW_INPUT_NAME -> MessagesWidgetInputNameViewHolder(SiqItemMsgWidgetInputNameBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_INPUT_EMAIL -> MessagesWidgetInputEmailViewHolder(SiqItemMsgWidgetInputEmailBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_INPUT_PHONE -> MessagesWidgetInputPhoneViewHolder(SiqItemMsgWidgetInputPhoneBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_INPUT_URL -> MessagesWidgetInputUrlViewHolder(SiqItemMsgWidgetInputUrlBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_INPUT_PASSWORD -> MessagesWidgetInputPasswordViewHolder(SiqItemMsgWidgetInputPasswordBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_SELECTION -> MessagesWidgetSelectionViewHolder(SiqItemMsgWidgetSelectionBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_SUGGESTIONS -> MessagesWidgetPhrasesViewHolder(SiqItemMsgWidgetPhrasesBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_STAR_RATING -> MessagesWidgetStarRatingViewHolder(SiqItemMsgWidgetStarRatingBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_HAPPINESS_RATING -> MessagesWidgetHappinessRatingViewHolder(SiqItemMsgWidgetHappinessRatingBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_LIKE_RATING -> MessagesWidgetLikeRatingViewHolder(SiqItemMsgWidgetLikeRatingBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_SLIDER -> MessagesWidgetSliderViewHolder(SiqItemMsgWidgetSliderBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_WIDGET_IMAGE -> MessagesWidgetImageViewHolder(SiqItemMsgWidgetImageBinding.inflate(inflater, parent, false), actions)
            ROW_AUDIO -> MessagesAudioViewHolder(SiqItemMsgAudioBinding.inflate(inflater, parent, false), actions)
            ROW_LINKS -> MessagesWidgetLinksViewHolder(SiqItemMsgWidgetLinksBinding.inflate(inflater, parent, false), actions)
            ROW_DROPDOWN -> MessagesWidgetDropDownViewHolder(SiqItemMsgWidgetDropdownBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_TIMESLOTS -> MessagesWidgetTimeslotViewHolder(SiqItemMsgWidgetTimeslotBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_CALENDAR -> MessagesWidgetCalendarViewHolder(SiqItemMsgWidgetCalendarBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_FILE_UPLOAD -> MessageWidgetBotFileUploadViewHolder(SiqItemMessageBotFileUploadBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_LOCATION -> MessagesWidgetLocationViewHolder(SiqItemMsgWidgetLocationBinding.inflate(inflater, parent, false), actions, widgets)
            ROW_PRODUCTS -> MessagesWidgetProductsViewHolder(SiqItemMsgWidgetMultipleProductBinding.inflate(inflater, parent, false), actions, widgets)
            else -> MessagesTextViewHolder(SiqItemMessageTextBinding.inflate(inflater, parent, false), actions, widgets)
        }
    }

    override fun onBindViewHolder(holder: MessagesBaseViewHolder, position: Int) {
        val message = messages[position] ?: return
        // The sender's name heads a run of messages from one sender: shown unless the older
        // message just above (next position) is from the same sender.
        val older = messages.getOrNull(position + 1)
        val showSender = older == null || older.sender != message.sender || older.messageType == Message.Type.InfoMessage
        holder.bind(chat, message, position == 0, showSender)
    }

    override fun onBindViewHolder(holder: MessagesBaseViewHolder, position: Int, payloads: MutableList<Any>) {
        val progress = payloads.firstNotNullOfOrNull { payload ->
            (payload as? Set<*>)?.takeIf { it.contains(ViewType.Progress) }?.firstOrNull { it is Int } as Int?
        }
        if (progress == null) {
            onBindViewHolder(holder, position)
            return
        }
        when (holder) {
            is MessagesAttachmentViewHolder -> holder.setProgress(progress)
            is MessagesImageViewHolder -> holder.setProgress(progress)
            else -> onBindViewHolder(holder, position)
        }
    }

    companion object {
        /** Width of the list's container in px, measured by the screen; rows size media by it. */
        @JvmField
        var containerWidth: Int = 0

        const val ROW_TEXT = 0
        const val ROW_INFO = 1
        const val ROW_TYPING = 2
        const val ROW_IMAGE = 3
        const val ROW_ATTACHMENT = 4
        const val ROW_INPUT_NAME = 5
        const val ROW_INPUT_EMAIL = 6
        const val ROW_INPUT_PHONE = 7
        const val ROW_INPUT_URL = 8
        const val ROW_INPUT_PASSWORD = 9
        const val ROW_SELECTION = 10
        const val ROW_SUGGESTIONS = 11
        const val ROW_STAR_RATING = 12
        const val ROW_HAPPINESS_RATING = 13
        const val ROW_LIKE_RATING = 14
        const val ROW_LINKS = 15
        const val ROW_SLIDER = 16
        const val ROW_WIDGET_IMAGE = 17
        const val ROW_AUDIO = 18
        const val ROW_DROPDOWN = 19
        const val ROW_TIMESLOTS = 20
        const val ROW_CALENDAR = 21
        const val ROW_FILE_UPLOAD = 22
        const val ROW_LOCATION = 23
        const val ROW_PRODUCTS = 24
    }
}

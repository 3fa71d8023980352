package app.chat.ui3

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import conversationsdata.ConversationsRepository
import core.AppContext
import kotlinx.coroutines.launch

/**
 * A button of the translation notice of the chat screen. The visitor's answer is kept for the
 * shown chat: the language its messages are translated into when accepted (or acknowledged),
 * "declined" otherwise; the chat server is told the answer. The notice closes either way.
 */
class TranslationConsentClickListener(
    private val fragment: ChatFragment,
    private val language: String?,
    private val accepted: Boolean,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val chatId = fragment.chat?.chid
        if (chatId != null) {
            AppContext.getPreferences().edit()
                .putString("translation_consent_$chatId", if (accepted) language.orEmpty() else "declined")
                .apply()
            fragment.lifecycleScope.launch {
                ConversationsRepository.getInstance().answerTranslation(chatId, language, accepted)
            }
        }
        dialog.dismiss()
    }
}

/*
 * Helpers that suspend for chat-session work. ConversationAttributeUpdater downloads the
 * conversation photo, stores the derived name in the shared attributes reference, saves it and
 * pushes it into the chat state. If the URL, the context or the download is missing or fails, it
 * calls DialogListener.acknowledge, but only when notifyError is false and DialogListener reports
 * a connection. The other classes run init on the IO dispatcher, load a label through a themed
 * context, refresh twice, and wait for the answer to a recording consent dialog.
 */
package app.chat.session

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import app.concurrent.IoRunner
import app.connect.ItemSelectCallback
import app.conversation.attributes.SyncConversationAttributes
import app.dialog.ChatDialog
import app.provider.ActivityProvider
import app.receivers.PlayCoreLogger
import app.receivers.hasText
import app.receivers.resolveFloat
import app.settings.ChatSettingsHolder
import app.util.ImageSaver
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.models.g_2
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.salesiqembed.ZohoSalesIQ
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

/**
 * attributesRef is changed in place, so the caller that owns the Ref sees the new photo value
 * after run returns.
 */
class ConversationAttributeUpdater(
    private val context: Context?,
    private val attributesRef: Ref.ObjectRef<SyncConversationAttributes?>,
    private val chat: SalesIQChat?,
    private val notifyError: Boolean,
    private val callback: ItemSelectCallback,
) {
    suspend fun run() {
        val targetContext = context ?: ActivityProvider.getCurrentActivity()
        val photoUrl = DialogListener.fetchPhoto(attributesRef.value, chat)
        // A context passed in is used first, and the current activity is used only when it is
        // null.
        if (photoUrl == null || targetContext == null) {
            if (!notifyError && DialogListener.isConnected()) {
                val attenderId = chat?.attenderid
                DialogListener.acknowledge(attenderId)
            }
            return
        }

        val result = ImageSaver.save(targetContext, photoUrl)
        if (result.isSuccess()) {
            val bitmap = result.getOrThrow() as Bitmap
            // The photo becomes null if formatName returns null or the attributes are null.
            attributesRef.value = attributesRef.value?.copy(photo = PlayCoreLogger.formatName(bitmap)?.name)
            if (chat != null) {
                val convId = chat.convID
                val attributes = attributesRef.value
                if (convId != null && attributes != null) {
                    ChatSettingsHolder.writer.saveConversationAttributes(convId, attributes)
                    val state = DialogListener.state.value
                    // A chat with no extras gets fresh Extras. The safe call means that when
                    // extras.attributes is null, no photo is set and the attributes stay null.
                    val extras = chat.extras ?: SalesIQChat.Extras(g_2())
                    extras.attributes = extras.attributes?.apply {
                        c = attributesRef.value?.photo
                    }
                    // The new extras go into the chat state only when both convID and the updated
                    // attributes are non-null.
                    state.updateChat(chat.chid, extras = extras)
                }
            }
        }

        // A successful download ends here, so the acknowledgement below only runs after a failed
        // download.
        if (result.isSuccess()) return
        // Throws if the failure is not a SalesIQResult.Error
        result.exceptionOrNull() as SalesIQResult.Error
        if (notifyError) return
        if (DialogListener.isConnected()) {
            val attenderId = chat?.attenderid
            DialogListener.acknowledge(attenderId)
        }
    }
}

class BackgroundInitTask(
    private val application: Application,
    private val chatId: String?,
) {
    suspend fun run() {
        // Init runs on the IO dispatcher whatever dispatcher the caller is on.
        withContext(Dispatchers.IO) {
            ChatRepository.launchInit(application, chatId)
        }
    }
}

/**
 * Used where a Boolean result callback is required but the result is not needed.
 */
object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { /* no-op */ }
}

class ThemeWrapperCoroutine(
    private val callback: (String) -> Unit,
    private val activity: FragmentActivity,
) {
    suspend fun run() {
        // Strings and attributes read inside withDialog resolve against the style for the current
        // theme mode.
        val wrapped = ContextThemeWrapper(activity, ZohoSalesIQ.getStyleForCurrentThemeMode())
        val label = IoRunner.execute { withDialog(wrapped) }
        callback(label)
    }
}

class DelayedRefreshTask {
    suspend fun run() {
        DialogListener.refresh()
        // The second refresh comes 6000 ms after the first, and run suspends for that whole time.
        delay(6000L)
        DialogListener.refresh()
    }
}

class CallConsentDialogBuilder(
    private val context: ContextThemeWrapper,
    private val channel: Channel,
) {
    /**
     * The coroutine resumes only from the negative or neutral button, and with isCancelable false,
     * a back press or outside tap does not dismiss the dialog.
     */
    suspend fun build(): Boolean = suspendCoroutine { continuation ->
        val title = context.getString(R.string.livechat_recording_consent_title)
        // A channel consent message that hasText rejects, or a null one, falls back to the default
        // string.
        val message = channel.recording?.callConsentMessage.takeIf { hasText(it) }
            ?: context.getString(R.string.livechat_recording_consent_message)
        val cancelLabel = context.getString(R.string.livechat_call_later)
        // Passes -1f as the fallback for resolveFloat.
        val okColor = resolveFloat(context, R.attr.livechat_text_color, -1f)
        val okLabel = context.getString(R.string.livechat_start_call)

        ChatDialog.show(
            activity = context,
            title = title,
            message = message,
            negativeTitle = cancelLabel,
            onNegativeButtonClick = { continuation.resume(false) },
            neutralTitle = okLabel,
            onNeutralButtonClick = { continuation.resume(true) },
            neutralTextColor = okColor,
            isCancelable = false,
        )
    }
}

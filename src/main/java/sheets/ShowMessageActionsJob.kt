package sheets

import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens a message's long-press menu [sheet] in [manager] with the actions the channel allows; the
 * keyboard of [input] is closed first. A menu already open, or a manager whose state is saved,
 * is left as it is.
 */
class ShowMessageActionsJob(
    private val sheet: MessageActionsBottomSheet,
    private val isReplyEnabled: Boolean,
    private val isEditEnabled: Boolean,
    private val isDeleteEnabled: Boolean,
    private val manager: FragmentManager,
    private val input: EditText,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            sheet.isReplyEnabled = isReplyEnabled
            sheet.isEditEnabled = isEditEnabled
            sheet.isDeleteEnabled = isDeleteEnabled
            LiveChatUtil.hideKeyboard(input)
            if (!sheet.isAdded && !manager.isStateSaved) sheet.show(manager, MessageActionsBottomSheet.TAG)
        }
    }
}

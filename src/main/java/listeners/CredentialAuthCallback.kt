package listeners

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import java.io.File

/**
 * What the message list asks of the chat screen when a row is pressed: the actions sheet on a
 * long press, a retry, a file or image to open, a file input card to answer.
 */
interface CredentialAuthCallback {
    fun showMessageActions(message: Message?)

    fun resendMessage(message: Message)

    fun openFile(file: File)

    fun openImageCard(message: Message)

    fun openDisplayCardImage(message: Message, position: Int)

    fun openFileInput(message: Message)
}

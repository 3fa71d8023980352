package app.chat.ui

import android.content.Intent
import android.provider.MediaStore
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.AttachmentItem
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.AttachmentDialogAdapter
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * The chat screen's attachment menu: a picture from the gallery, a photo from the camera, or any
 * file; the menu closes after every pick.
 */
class AttachmentItemClickListener(private val fragment: ChatFragment) : AttachmentDialogAdapter.OnItemClickListener {
    override fun onItemClick(item: AttachmentItem, position: Int) {
        val viewId = item.icon
        // The item's icon picks the action. An unmatched one only dismisses the dialog.
        if (viewId == R.drawable.siq_ic_attach_gallery) {
            // With no attached activity nothing is launched.
            if (fragment.activity != null) {
                // The picked picture comes back through cameraLauncher2, whose result is read as a
                // picked file (galleryLauncher reads the camera's photo).
                fragment.cameraLauncher2.launch(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
                LiveChatUtil.triggerChatListener("CHATVIEW_CLOSE", fragment.chat)
            }
        } else if (viewId == R.drawable.siq_ic_attach_camera) {
            fragment.openCamera()
        } else if (viewId == R.drawable.siq_ic_file) {
            // Accepts any MIME type, limited to openable content.
            val getContent = Intent("android.intent.action.GET_CONTENT")
            getContent.setType("*/*")
            getContent.addCategory("android.intent.category.OPENABLE")
            fragment.filePickerLauncher.launch(getContent)
        }

        // Runs after every branch, including unmatched items.
        fragment.attachmentDialog?.dismiss()
    }
}

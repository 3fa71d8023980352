/*
 * Handles a tap on an image message cell in the chat list. A nonzero action is passed straight to
 * a holder method along with a MessageUpdateHandler built from the same holder. Otherwise the
 * listener checks whether a usable local copy exists. If not, it starts one download and switches
 * the cell to a download placeholder. If a copy exists, image messages open in a full-screen
 * viewer with a shared-element transition, and other messages are opened as files through the
 * fragment.
 */
package app.chat.dispatch

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import app.emoji.EmojiSpanner
import app.files.DownloadRegistry
import app.files.FileNameHelper
import app.util.DimensionUtils

import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.activities.MobilistenImageViewerActivity
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesImageViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil

import java.io.File

/**
 * The holder's fields are read when the click happens, not when the listener is built, so values
 * bound later are the ones used.
 */
class ImageClickListener(
    val holder: MessagesImageViewHolder,
    val fragment: ChatFragment?,
    val action: Int,
) : View.OnClickListener {

    @Suppress("DEPRECATION")
    override fun onClick(v: View) {
        when {
            action != 0 -> {
                holder.R(
                    holder.A0!!,
                    holder.B!!,
                    holder.t0,
                    fragment,
                    MessageUpdateHandler(holder),
                )
            }
            else -> {
                // Data click: open the local file, or start its download when no local copy exists
                val imageSize = if (holder.B?.attachment == null || holder.B?.attachment?.size == 0L) 0L
                    else holder.B!!.extras?.localFilePath?.let { File(it).length() } ?: 0L
                // The size comes out as zero when there is no attachment, when the attachment's
                // declared size is 0, or when the local path is null. It is also zero when the
                // path points to a missing or empty file, because File.length returns 0 for a
                // missing file.
                val isBroken = imageSize <= 0L

                if (isBroken) {
                    // The registry's set of in-flight ids stops repeated taps from starting the
                    // same download twice; a tap during a running download does nothing.
                    if (holder.B != null &&
                        !DownloadRegistry.getInstance().downloadingIds.contains(holder.B?.id)) {
                        // The message id, or an empty string when it is null, is passed to the
                        // name helper along with the attachment name, and the expected size
                        // defaults to 0.
                        DownloadRegistry.getInstance().download(
                            holder.B?.chatId,
                            holder.B?.id,
                            MessagesBaseViewHolder.i(holder.A0, holder.B!!.attachment),
                            FileNameHelper.getFileName(
                                holder.B!!.attachment?.fileName,
                                holder.B?.id.orEmpty(),
                            ),
                            holder.B?.attachment?.size ?: 0L,
                        )
                        // The thumbnail becomes the download icon with 4 dp of padding on each
                        // side, converted to pixels so the inset scales with screen density.
                        holder.t0?.setImageResource(R.drawable.siq_imgdownload)
                        val padding = DimensionUtils.dpToPx(4)
                        holder.t0?.setPadding(padding, padding, padding, padding)
                        holder.h0(holder.A0, holder.B!!)
                    }
                } else {
                    if (holder.B?.messageType == Message.e.Image) {
                        fragment?.let { f ->
                            val imageView = holder.imageView
                            val imageMessage = holder.B!!

                            try {
                                LiveChatUtil.hideKeyboard(f.chatViewHolder.containerView)
                                val bundle = Bundle().apply {
                                    putString("chat_id", f.d_2?.chid)
                                    putString("message_id", imageMessage.id)
                                    putString("file_path", imageMessage.extras?.localFilePath)
                                    // Server time wins when positive: serverTime 0 with clientTime
                                    // 1700 stores 1700, while serverTime 1800 stores 1800.
                                    putLong(
                                        "time",
                                        if (imageMessage.serverTime > 0) imageMessage.serverTime
                                        else imageMessage.clientTime
                                    )
                                    val sender = imageMessage.sender.orEmpty()
                                    // A sender containing '$' is shown with the deleted-user
                                    // label; if the context is null, the spanned display name is
                                    // used instead.
                                    if (sender.contains("$") && f.getContext() != null) {
                                        f.getContext()?.getResources()
                                            ?.getString(R.string.siq_ui_chat_deleteduser)
                                            ?.let { putString("display_name", it) }
                                    } else {
                                        putString(
                                            "display_name",
                                            EmojiSpanner.getInstance().span(imageMessage.displayName).toString(),
                                        )
                                    }
                                    // file_name is added only when the attachment has a name, so
                                    // otherwise the key is absent rather than null.
                                    imageMessage.attachment?.fileName?.let { putString("file_name", it) }
                                }
                                f.n0 = true
                                // The visible part of the thumbnail, in its own coordinates, is
                                // clipped onto the view and also sent as clip_rect. A partly
                                // scrolled-off image therefore animates from the region actually
                                // on screen.
                                val clipRect = Rect()
                                imageView.getLocalVisibleRect(clipRect)
                                imageView.clipBounds = clipRect
                                f.m0 = imageView
                                val activity = f.getActivity()
                                if (activity != null) {
                                    val intent = Intent(f.getActivity(), MobilistenImageViewerActivity::class.java)
                                    intent.putExtras(bundle)
                                    intent.putExtra("clip_rect", clipRect)
                                    // The receiving activity must use the same transition name for
                                    // the thumbnail to animate into it.
                                    activity.startActivity(
                                        intent,
                                        ActivityOptions.makeSceneTransitionAnimation(
                                            f.getActivity(),
                                            imageView,
                                            "chatImageTransition",
                                        ).toBundle()
                                    )
                                }
                            } catch (e: Exception) {
                                // Any failure while hiding the keyboard, building extras or
                                // launching is logged and swallowed, so the tap simply has no
                                // effect.
                                LiveChatUtil.log(e)
                            }
                        }
                    } else {
                        // With no local path or no fragment, tapping a non-image attachment does
                        // nothing.
                        val filePath = holder.B?.extras?.localFilePath
                        if (filePath != null) fragment?.openFile(File(filePath))
                    }
                }
            }
        }
    }
}

/*
 * Shows a full-screen preview of a picked attachment as a view added straight to the activity's
 * WindowManager. The stream is copied to a cache file on the IO dispatcher, but views are inflated
 * and changed around that switch, so invoke must start on the main thread. A
 * MediaMetadataRetriever probe of the cached file decides whether a video can be previewed. Images
 * and readable videos load through Glide, and anything else gets a generic icon. The file
 * reference, timestamp and stream go on to the retry listener on the preview layout, and any
 * exception is only logged.
 */
package app.chat.ui3

import android.content.Context
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.text.Spannable
import android.text.SpannableString
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.graphics.drawable.ColorDrawable
import android.text.style.TypefaceSpan
import app.chat.dispatch.ZoomableImageLoadListener
import app.person.actions.RemoveWindowViewClickListener
import com.bumptech.glide.Glide
import common.Clock
import core.AppContext
import helpers.ContextColors
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.customviews.ZoomableImageView
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImagePreviewCoroutine(
    val fragment: ChatFragment,
    val mimeType: String?,
    val inputStream: InputStream?,
    val name: String?,
    val fileSize: Long,
) {
    /**
     * scope is not used directly here; it is passed to FileRetryClickListener for work started
     * later by a tap.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            val previewView = fragment.layoutInflater.inflate(2131493090, null)
            // A missing view makes !! throw; runCatching then logs it and no preview appears.
            val imageView = previewView.findViewById<ZoomableImageView>(R.id.siq_attachmentpreview_image)!!
            val closeButton = previewView.findViewById<ImageView>(R.id.siq_preview_close_button)!!
            val previewLayout = previewView.findViewById<FrameLayout>(R.id.siq_previeview_layout)!!

            previewLayout.background = ColorDrawable(ContextColors.resolveColor(previewLayout.context, 2130969920))
            previewView.findViewById<ImageView>(R.id.siq_mp4_playbutton)!!.apply {
                setImageDrawable(
                    LiveChatUtil.changeDrawableColor(
                        previewLayout.context,
                        2131231528,
                        Color.WHITE
                    )
                )
            }

            val nameTextView = previewView.findViewById<TextView>(R.id.siq_preview_textview)!!
            val loadingSpan = TypefaceSpan(AppContext.getInstance().typeface)
            val loadingText = SpannableString(nameTextView.context.getString(2131886535))
            loadingText.setSpan(loadingSpan, 0, loadingText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            nameTextView.setText(loadingText)
            // Both refs are shared by reference. FileCacheWriter fills fileRef, and
            // FileRetryClickListener later reads the same fileRef and fileName, which holds the
            // clock value taken here.
            var fileRef: Ref.ObjectRef<File?> = Ref.ObjectRef()
            var fileName = Ref.LongRef()
            fileName.element = Clock.now()

            val typeface = AppContext.getInstance().typeface
            val typefaceSpan = TypefaceSpan(typeface)

            withContext(Dispatchers.IO) { FileCacheWriter(fileRef, inputStream, name, fileName).write() }

            var error = false
            val retriever = MediaMetadataRetriever()
            // If the cache write left fileRef empty, or the file cannot be read as media,
            // setDataSource throws and error is set. The retriever is released either way.
            retriever.runCatching {
                setDataSource(fileRef.element?.absolutePath)
            }.onFailure {
                LiveChatUtil.log(it)
                error = true
            }
            retriever.release()
            // error only affects videos: image/png always goes to Glide, while video/mp4 with an
            // unreadable file, or a null mimeType, gets the generic icon.
            if (mimeType?.contains("image") == true || (mimeType?.contains("video") == true && !error)) {
                val displayName = SpannableString(nameTextView.context.getString(2131886534))
                displayName.setSpan(typefaceSpan, 0, displayName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                nameTextView.setText(displayName)
                imageView.apply {
                    Glide.with(imageView)
                        .load(fileRef.element?.absolutePath)
                        .listener(ZoomableImageLoadListener(imageView))
                        .into(imageView)
                    x = true
                    c(imageView.context)
                }
            } else {
                val displayName = SpannableString(nameTextView.context.getString(2131886504))
                displayName.setSpan(typefaceSpan, 0, displayName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                nameTextView.setText(displayName)
                imageView.apply {
                    x = true
                    c(imageView.context)
                    val img = LiveChatUtil.changeDrawableColor(fragment.requireContext(), 2131231161, Color.parseColor("#333333"))
                    setImageDrawable(img)
                }
            }


            // FLAG_NOT_FOCUSABLE keeps the overlay from taking input focus, and
            // FLAG_NOT_TOUCH_MODAL lets touches outside its bounds reach the windows behind it.
            val layoutParams = WindowManager.LayoutParams().apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
                type = WindowManager.LayoutParams.TYPE_APPLICATION
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            }

            // With no attached activity, wm is null and nothing is added, though the listeners are
            // still set.
            val wm = fragment.activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            wm?.addView(previewView, layoutParams)

            // Closing removes previewView from the same WindowManager it was added to.
            closeButton.setOnClickListener(RemoveWindowViewClickListener(wm, previewView))
            previewLayout.setOnClickListener(
                FileRetryClickListener(
                    fileRef,
                    fileName,
                    wm,
                    previewView,
                    scope,
                    fragment,
                    inputStream,
                    mimeType,
                    fileSize,
                    name
                )
            )
        }.onFailure {
            LiveChatUtil.log(it)
        }
    }
}

/*
 * Reacts to the outcome of a drawable load. The public constructor that is called fixes mode, and
 * both callbacks branch on it. Only a mode 0 failure returns true; every other path returns false.
 */
package app.chat.dispatch

import android.graphics.drawable.Drawable
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesResourceSharingViewHolder
import images.ImageSaver
import kotlin.jvm.internal.Ref

/**
 * Mode 0 puts a fallback drawable on a resource-sharing holder when loading fails;
 * mode 1 records the loaded and the failed URLs.
 */
class ImageRequestListener private constructor(private val mode: Int, private val viewHolder: Any, private val source: Any) : o0.f<Drawable> {

    constructor(viewHolder: MessagesResourceSharingViewHolder, source: Drawable) : this(0, viewHolder, source)

    /**
     * The arguments are swapped into the fields. source keeps the url ref, which is read on
     * failure, and viewHolder keeps the holder ref, which is read on success. So a failed load
     * records url.element and a loaded one records holder.element.
     */
    constructor(url: Ref.ObjectRef<String?>, holder: Ref.ObjectRef<String?>) : this(1, holder, url)

    override fun b(e: Z.z_2?, model: Any?, target: p0.c_2<Drawable>?): Boolean {
        when (mode) {
            0 -> {
                (viewHolder as MessagesResourceSharingViewHolder).s0.setImageDrawable(source as Drawable)
                return true
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val url = (source as Ref.ObjectRef<String?>).element
                // A null element is skipped on failure, while the success path adds element
                // without this check.
                if (url != null) {
                    ImageSaver.failedUrls.add(url)
                }
                return false
            }
        }
    }

    override fun h(resource: Drawable?, model: Any?, dataSource: X.a_2?): Boolean {
        when (mode) {
            0 -> {
                val drawable = resource as Drawable?
                return false
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                ImageSaver.loadedUrls.add((viewHolder as Ref.ObjectRef<String?>).element)
                return false
            }
        }
    }
}

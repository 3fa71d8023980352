package images

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads chat images into views through Glide. */
object ImageSaver {
    /**
     * Shows [source] (a File, a url or uri, or encoded image bytes) in [imageView]; Glide ties the
     * request to the view, so a newer load into the same view replaces it.
     */
    @JvmStatic
    fun load(imageView: ImageView, source: Any?) {
        Glide.with(imageView).load(source).into(imageView)
    }
}

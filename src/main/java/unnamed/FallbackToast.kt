package unnamed

import android.content.Context
import android.widget.Toast

/** Shows a system toast when no activity can host the in-app toast; 3 s and more is a long toast. */
class FallbackToast(
    private val context: Context,
    private val message: String,
    private val duration: Float,
) : Runnable {
    override fun run() {
        Toast.makeText(context, message, if (duration >= 3.0f) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}

package swipe

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.sign

/**
 * Swipe to reply: a message row follows the finger in [swipeDirs] (ItemTouchHelper.LEFT or
 * RIGHT) up to a quarter of its width; let go past [SWIPE_THRESHOLD] of that, [onSwipe] gets the
 * row and the row springs back. Rows are never moved.
 */
class SwipeCallback(
    swipeDirs: Int,
    private val onSwipe: (RecyclerView.ViewHolder) -> Unit,
) : ItemTouchHelper.SimpleCallback(0, swipeDirs) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = false

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = SWIPE_THRESHOLD * MAX_SHIFT

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onSwipe(viewHolder)
        val position = viewHolder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) viewHolder.bindingAdapter?.notifyItemChanged(position)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val limit = viewHolder.itemView.width * MAX_SHIFT
        val shown = if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && abs(dX) > limit) sign(dX) * limit else dX
        super.onChildDraw(c, recyclerView, viewHolder, shown, dY, actionState, isCurrentlyActive)
    }

    companion object {
        /** How far a row may follow the finger, as a share of its width. */
        const val MAX_SHIFT = 0.25f

        /** The share of that distance past which letting go replies. */
        const val SWIPE_THRESHOLD = 0.6f
    }
}

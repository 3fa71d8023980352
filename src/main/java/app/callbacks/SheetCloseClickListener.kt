package app.callbacks

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

/**
 * Closes the pay page's coupon sheet. This is [ActionClickListener]'s kind 23, kept apart so the
 * pay page builds without the listener's other actions.
 */
class SheetCloseClickListener(
    val target: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
                // the target holds a captured lateinit bottom sheet dialog
                val dialogRef = target as Ref.ObjectRef<*>
                // A null element throws the same exception as reading an unassigned lateinit
                // property.
                val dialog = dialogRef.element
                    ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
                (dialog as BottomSheetDialog).dismiss()
    }
}

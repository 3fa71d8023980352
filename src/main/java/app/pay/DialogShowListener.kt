/*
 * Handles show events for several dialogs, with kind deciding both the action and how target is
 * cast. Kinds 0 and 1 expect a Ref.ObjectRef, and any other kind expects a
 * FormDepartmentsBottomSheet. A target of the wrong type throws ClassCastException when the dialog
 * is shown.
 */
package app.pay

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.livechat.android.modules.common.ui.bottomsheets.FormDepartmentsBottomSheet
import kotlin.jvm.internal.Ref

/**
 * 各弹窗 setOnShowListener 的统一目标：
 * kind 0 让 BottomSheetDialog 背景透明并直接展开、跳过折叠，kind 1 记录 Dialog 引用，
 * 其他 kind 调用 FormDepartmentsBottomSheet 的 onShow 回调。
 */
class DialogShowListener(
    val kind: Int,
    val target: Any?,
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                val ref = target as Ref.ObjectRef<*>
                // The Ref must hold the dialog by the time it is shown, and each read of element
                // checks this again: a null element throws UninitializedPropertyAccessException,
                // just as an unset lateinit property would.
                val bottom = (ref.element
                    ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized"))
                        as BottomSheetDialog
                val sheet = bottom.findViewById<FrameLayout?>(
                    com.google.android.material.R.id.design_bottom_sheet
                )
                // If the bottom-sheet container view is not found, only the background step is
                // skipped, and the behavior is still expanded with skipCollapsed set.
                sheet?.setBackgroundResource(android.R.color.transparent)
                ((ref.element
                    ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized"))
                        as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
                ((ref.element
                    ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized"))
                        as BottomSheetDialog).behavior.skipCollapsed = true
            }

            // Kind 1 writes the shown DialogInterface into the Ref, so the caller can reach the
            // dialog afterwards.
            1 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Ref.ObjectRef<DialogInterface?>).element = dialog
            }

            else -> {
                // Any other kind expects a FormDepartmentsBottomSheet, and a null onShow is skipped.
                val sheet = target as FormDepartmentsBottomSheet
                sheet.onShow?.invoke()
            }
        }
    }
}

package com.zoho.livechat.android.modules.common.ui.bottomsheets

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.ui.adapters.DepartmentAdapter
import departments.DepartmentAdapterFactory

/**
 * The pre-chat form's department picker: lists [departments] with [selectedId] ticked; choosing
 * one hands it to [onSelected] and closes the sheet. [onShow] and [onDismiss] hear the sheet open
 * and close.
 */
class FormDepartmentsBottomSheet(
    context: Context,
    private val departments: List<Channel.Department>,
    private val selectedId: String?,
    private val onSelected: (Channel.Department) -> Unit,
    val onShow: (() -> Unit)?,
    val onDismiss: (() -> Unit)?,
) : BottomSheetDialog(context) {

    val adapter: DepartmentAdapter by lazy(DepartmentAdapterFactory(this))

    init {
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(context).apply {
            text = context.getString(R.string.siq_hint_department)
            textSize = 16f
            val padding = (16 * density).toInt()
            setPadding(padding, padding, padding, padding / 2)
        }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FormDepartmentsBottomSheet.adapter
        }
        root.addView(title)
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
        adapter.departments = departments
        adapter.selectedId = selectedId
        setOnShowListener { onShow?.invoke() }
        setOnDismissListener { onDismiss?.invoke() }
    }

    /** A department row was tapped: it becomes the choice and the sheet closes. */
    fun onDepartmentClicked(department: Channel.Department) {
        adapter.selectedId = department.id
        onSelected(department)
        dismiss()
    }
}

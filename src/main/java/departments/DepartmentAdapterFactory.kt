/*
 * Creates a new DepartmentAdapter on each call. Its click listener is bound to the sheet's
 * onDepartmentClicked, so taps are routed back to that sheet.
 */
package departments

import com.zoho.livechat.android.modules.common.ui.bottomsheets.FormDepartmentsBottomSheet
import com.zoho.livechat.android.ui.adapters.DepartmentAdapter

class DepartmentAdapterFactory(
    private val sheet: FormDepartmentsBottomSheet
) : () -> DepartmentAdapter {
    override fun invoke(): DepartmentAdapter =
        DepartmentAdapter().apply {
            listener = sheet::onDepartmentClicked
        }
}

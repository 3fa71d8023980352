/*
 * Handles clicks in the item-select sheet by mode. It dismisses the sheet, refreshes node data for
 * the sheet's groups, or switches the node grid between one and two columns.
 */
package app.connect

import android.view.View
import app.network.probe.NodeRefreshTask
import app.network.probe.NodeSpeedTester
import com.solredex.pk.ui.connect.ItemSelectBottomSheet

class ItemSheetClickListener(
    private val sheet: ItemSelectBottomSheet,
    private val mode: Int // 0, 1: dismiss, 2: refresh, else: toggle layout
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val sheet = sheet
                sheet.dismissAllowingStateLoss()
            }
            1 -> {
                val sheet = sheet
                sheet.dismissAllowingStateLoss()
            }
            2 -> {
                // A new NodeRefreshTask is built on every click and invoked through
                // NodeSpeedTester.runOnMain.
                NodeSpeedTester.runOnMain { NodeRefreshTask(0, sheet.groups).invoke() }
            }
            else -> {
                // The toggle goes 1 to 2 and 2 to 1. Any other stored value, such as 0 or 3,
                // becomes 1.
                sheet.nodeLayout = if (sheet.nodeLayout == 1) 2 else 1
                sheet.updateNodeLayoutToggle()
                sheet.adapter?.let {
                    // spanCount is set to the new layout value, and a full notify redraws every
                    // item in it.
                    it.spanCount = sheet.nodeLayout
                    it.notifyDataSetChanged()
                }

            }
        }

    }
}

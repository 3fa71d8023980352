/*
 * Lists PlanInfo rows in a RecyclerView, each inflated from ItemPayPlanNativeBinding and bound by
 * PlanViewHolder with the shared Long click callback.
 */
package app.pay

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.solredex.pk.utils.http.PlanInfo

class PlanAdapter(
    private val items: ArrayList<PlanInfo>,
    private val onClick: (Long) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changing the selection refreshes only the previously and newly selected rows, found by id;
     * an id not in items is skipped, and null to null does nothing.
     */
    var selectedId: Long? = null
        set(value) {
            if (field == null && value == null) return
            val old = field
            field = value
            items.indexOfFirst { it.id == old }.takeIf { it >= 0 }?.let { idx -> notifyItemChanged(idx) }
            items.indexOfFirst { it.id == value }.takeIf { it >= 0 }?.let { idx -> notifyItemChanged(idx) }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val b = com.solredex.pk.databinding.ItemPayPlanNativeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PlanViewHolder(b)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as PlanViewHolder
        vh.bind(items[position], onClick)
    }
}

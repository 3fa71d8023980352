/*
 * Binds a list of exchangeable items to cards, each showing a name, a coin cost and an exchange
 * button whose click passes the item to onExchange through ClickHandler kind 0. Two mutable fields
 * drive the button state: userCoin is the balance and selectedId the item whose exchange is
 * running. Callers change them and then call notifyDataSetChanged, as ConvertCallback does.
 */
package app.person.actions

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ItemPointConvertNativeBinding
import com.solredex.pk.ui.system.ConvertViewHolder
import com.solredex.pk.utils.http.ConvertItemInfo

class ConvertItemAdapter(
    val items: ArrayList<ConvertItemInfo>,
    val onExchange: (ConvertItemInfo) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var userCoin: Int = 0
    var selectedId: Long? = null
    /**
     * Card backgrounds cycle through these four colors by position, e.g. position 5 uses index 1.
     */
    val gradientColors = intArrayOf(
        Color.parseColor("#1F2937"),
        Color.parseColor("#2B1D44"),
        Color.parseColor("#3A2B12"),
        Color.parseColor("#12324A")
    )

    override fun getItemCount(): Int {
        return items.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ConvertViewHolder(ItemPointConvertNativeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ConvertViewHolder
        val item = items[position]
        val cardColor = gradientColors[position % gradientColors.size]
        val safeCoin = userCoin
        val isExchanging = selectedId
        val needCoin = item.coin ?: 0
        // duration takes precedence over days; if both are null the count is 0.
        val days = item.duration ?: item.days ?: 0
        var name = item.name ?: ""
        // A missing or blank name is replaced by the day count followed by a fixed suffix.
        if (name.isBlank()) {
            name = "$days\u5929"
        }
        // The item whose exchange request is currently running
        val exchanging = isExchanging != null && isExchanging == item.id
        // The button is enabled only if the cost is above zero, the balance covers it and the item
        // is not mid-exchange, e.g. userCoin 100 and coin 120 leave it disabled at alpha 0.55.
        val enabled = safeCoin >= needCoin && needCoin > 0 && !exchanging
        val binding = viewHolder.binding
        binding.convertCard.setCardBackgroundColor(cardColor)
        binding.convertTitle.text = name
        binding.convertNeedCoin.text = "$needCoin \u79ef\u5206"
        // The row being exchanged gets a different label from the others.
        binding.exchangeButton.text = if (exchanging) "\u5151\u6362\u4e2d..." else "\u7acb\u5373\u5151\u6362"
        binding.exchangeButton.isEnabled = enabled
        binding.exchangeButton.alpha = if (enabled) 1.0f else 0.55f
        // A new listener is set on every bind, so a recycled holder always fires for the item it
        // currently shows.
        binding.exchangeButton.setOnClickListener(ClickHandler(0, onExchange, item))
    }

}

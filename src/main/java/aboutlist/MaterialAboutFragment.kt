package aboutlist

import aboutitems.AboutActionItem
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.card.MaterialCardView

/**
 * A screen of cards built from [getAboutList]: each card shows its title and its rows, and a row
 * with an action runs it when tapped. [refreshAboutList] rebuilds the cards, e.g. after the data
 * behind them changed.
 */
abstract class MaterialAboutFragment : Fragment() {
    private var container: LinearLayout? = null

    abstract fun getAboutList(activityContext: FragmentActivity): AboutList

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = dp(8)
            setPadding(pad, pad, pad, pad)
        }
        container = column
        return NestedScrollView(context).apply { addView(column) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshAboutList()
    }

    override fun onDestroyView() {
        container = null
        super.onDestroyView()
    }

    fun refreshAboutList() {
        val column = container ?: return
        column.removeAllViews()
        for (card in getAboutList(requireActivity()).cards) column.addView(cardView(card))
    }

    private fun cardView(card: AboutCard): View {
        val context = requireContext()
        val body = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        if (card.titleRes != 0) {
            body.addView(TextView(context).apply {
                setText(card.titleRes)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(dp(16), dp(12), dp(16), dp(4))
            })
        }
        for (item in card.items) body.addView(rowView(item))
        return MaterialCardView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(0, dp(4), 0, dp(4)) }
            if (card.outline) {
                cardElevation = 0f
                strokeWidth = dp(1)
            }
            addView(body)
        }
    }

    private fun rowView(item: AboutActionItem): View {
        val context = requireContext()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = if (item.iconGravity == 0) Gravity.TOP else Gravity.CENTER_VERTICAL
            setPadding(dp(16), dp(12), dp(16), dp(12))
        }
        if (item.showIcon) {
            row.addView(ImageView(context).apply {
                if (item.iconRes != 0) setImageResource(item.iconRes)
                layoutParams = LinearLayout.LayoutParams(dp(24), dp(24)).apply { marginEnd = dp(16) }
            })
        }
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        texts.addView(TextView(context).apply {
            text = item.text ?: if (item.textRes != 0) getString(item.textRes) else null
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        })
        val sub = item.subText ?: if (item.subTextRes != 0) getString(item.subTextRes) else null
        if (sub != null) texts.addView(TextView(context).apply { text = sub })
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val action = item.onClickAction
        if (action != null) {
            val ripple = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)
            row.setBackgroundResource(ripple.resourceId)
            row.setOnClickListener { action.onAction() }
        }
        return row
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}

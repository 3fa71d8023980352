package app.person.actions

import android.view.View
import com.solredex.pk.utils.http.ConvertItemInfo

/**
 * A convert row's exchange button. This is kind 0 of app.person.actions.ClickHandler, kept apart so
 * the convert screen builds without that dispatch class's other kinds.
 */
class ConvertClickListener(
    val state: Any?,
    val payload: Any?,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val s = state
        val p = payload
        (s as (ConvertItemInfo) -> Unit)(p as ConvertItemInfo)
    }
}

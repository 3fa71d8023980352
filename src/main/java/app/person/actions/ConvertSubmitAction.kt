package app.person.actions

import com.solredex.pk.ui.system.PointConvertNativeFragment
import com.solredex.pk.utils.http.ConvertItemInfo
import com.solredex.pk.utils.http.ConvertSubmitReq

/**
 * Submits the exchange of one convert item. This is the convert branch (INVOKE_12) moved out of
 * app.callbacks.DispatchFunction, so the convert screen builds without that dispatch
 * class's other branches; [ConvertSubmitCallback] handles the reply.
 */
class ConvertSubmitAction(private val target: PointConvertNativeFragment) : (ConvertItemInfo) -> Unit {
    override fun invoke(it: ConvertItemInfo) {
        val item = it as ConvertItemInfo
        val fragment = target as PointConvertNativeFragment
        val coin = item.coin ?: 0
        // A null coin counts as 0. Checks run in order: bad config, too few points, then
        // one submission at a time. With coin 50 and points 30, the second toast shows.
        if (coin <= 0) {
            fragment.showWarning("\u5151\u6362\u914d\u7f6e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } else if (fragment.convertCount < coin) {
            fragment.showWarning("\u79ef\u5206\u4e0d\u8db3")
        } else if (fragment.lastConvertId == null) {
            val id = item.id
            // Set before enqueueing, so taps made while a request is in flight fall
            // through the last check and are ignored.
            fragment.lastConvertId = id
            val adapter = fragment.convertAdapter
            adapter.userCoin = fragment.convertCount
            adapter.selectedId = id
            adapter.notifyDataSetChanged()
            fragment.apiService.submitConvert(ConvertSubmitReq(item.id))
                .enqueue(ConvertSubmitCallback(fragment, item))
        }
    }
}

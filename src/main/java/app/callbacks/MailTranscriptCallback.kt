package app.callbacks

import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import androidx.fragment.app.Fragment
import utils.ToastUtil

/**
 * The end of an email-transcript request from the chat screen: the visitor is told whether the
 * transcript was sent, while the screen is still shown.
 */
class MailTranscriptCallback(private val fragment: Fragment) : (Boolean, SalesIQResult.Error?) -> Unit {
    override fun invoke(isSuccess: Boolean, error: SalesIQResult.Error?) {
        if (!fragment.isAdded) return
        ToastUtil.show(if (isSuccess) R.string.siq_transcript_sent else R.string.siq_transcript_failed)
    }
}

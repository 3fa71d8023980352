/*
 * Handles the confirm click of a text-entry dialog. It reads the EditText and, when the text is
 * non-empty, sends it through an ApiService built by HttpUtils. Mode 0 calls inputInvitCode and
 * reports through StatusCallback. Any other mode calls coupnCode and reports through
 * RedeemCodeCallback. Both callbacks are bound to the same PersonContent. An empty field only
 * shows a warning toast and sends nothing.
 */
package app.person.actions

import android.content.DialogInterface
import android.widget.EditText
import app.util.AppContextHolder
import com.solredex.pk.ui.system.PersonFragment
import com.solredex.pk.ui.system.RedeemCodeCallback
import com.solredex.pk.ui.system.StatusCallback
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import unnamed.MessageType
import unnamed.ToastHelper

class CodeSubmitListener(
    private val content: PersonFragment.PersonContent,
    private val input: EditText,
    private val mode: Int,              // 0 = 填写邀请码, 其他 = 兑换码
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                val code = input.text.toString()
                // Only a zero-length string is rejected. A single space passes this check and is
                // sent unchanged, because the text is never trimmed.
                if (code.length == 0) {
                    ToastHelper.show(context = AppContextHolder.context, message = content.getString(2131886380), type = MessageType.WARNING,)
                } else {
                    HttpUtils.createService(ApiService::class.java)
                        .inputInvitCode(code)
                        .enqueue(StatusCallback(content))
                }
            }
            else -> {
                val code = input.text.toString()
                if (code.isEmpty()) {
                    ToastHelper.show(context = AppContextHolder.context, message = "不能为空", type = MessageType.WARNING,)
                } else {
                    HttpUtils.createService(ApiService::class.java)
                        .coupnCode(code)
                        .enqueue(RedeemCodeCallback(content))
                }
            }
        }
    }
}

/*
 * Handles several click targets of ConnectFragment, chosen by mode. Mode 0 is the connect button,
 * which checks the login token and then a stored privacy-consent flag. It toggles the connection
 * only when both pass. Otherwise it shows a non-cancellable consent dialog whose link text is
 * built from ConsentLink keywords. Mode 1 opens the group picker sheet with the saved groups,
 * modes 2 and 3 navigate to fixed destinations, and any other mode switches the bottom navigation
 * to the user tab.
 */
package app.connect

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.crash.UserPrefs
import app.util.AppContextHolder
import com.google.gson.Gson
import com.solredex.pk.R
import com.solredex.pk.databinding.DialogDataPrivacyConsentBinding
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.ui.connect.ItemSelectBottomSheet

class ConnectClickListener(
    private val fragment: ConnectFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val fragment = fragment
                // 1. 检查登录
                if (!UserPrefs.hasToken()) {
                    // Returning here means a user without a token never reaches the consent check
                    // or the connection toggle.
                    fragment.findNavController().navigate(R.id.fragment_login)
                    return
                }

                // 2. 检查隐私同意
                val prefs = AppContextHolder.context
                    .getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                // A missing key reads as false, so on a fresh install the consent dialog is shown.
                val dataPrivacyConfirmed = prefs.getBoolean("data_privacy_consent_confirmed", false)
                if (dataPrivacyConfirmed) {
                    fragment.toggleConnection()
                    return
                }

                // 重新启用开始按钮
                fragment.binding?.startButton?.isEnabled = true

                // === 以下代码要求用户必须同意隐私政策 ===
                val onConfirm = ConnectFragmentAction(fragment, 1)

                // If the fragment has no context, no dialog is shown and the click only re-enables
                // the start button.
                fragment.context?.let { context ->
                    // 1. 准备文本内容
                    val fullText =
                        "我们仅在建立连接、账号权益判断、会员服务、设备管理、故障排查和客服支持所必需的范围内处理相关信息。\n\n我们不会主动查看、记录或分析你通过 VPN 传输的具体通信内容，也不会出售你的个人信息。\n\n点击《隐私政策》和《会员服务协议》查看完整内容。"

                    val ssb = SpannableString(fullText)

                    // 2. 配置链接和样式
                    val clickableSpans = ConsentLink.values()
                    clickableSpans.forEach { spanInfo ->
                        val keyword = spanInfo.keyword
                        // indexOf returns -1 when the keyword is absent, so a ConsentLink keyword
                        // missing from the text gets no spans at all.
                        var startIndex = fullText.indexOf(keyword)
                        // Every occurrence is linked, not just the first. For example, a
                        // 6-character keyword found at index 10 gets spans over [10, 16), and the
                        // next search starts at 16, so overlapping matches are skipped.
                        while (startIndex >= 0) {
                            val endIndex = startIndex + keyword.length
                            // Three spans cover the same range: the link handler, the colour and
                            // the underline. With EXCLUSIVE_EXCLUSIVE, text inserted at either
                            // edge does not widen them.
                            ssb.setSpan(
                                ConsentLinkSpan(fragment, spanInfo),
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            ssb.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.tertiary_blue
                                    )
                                ),
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            ssb.setSpan(
                                UnderlineSpan(),
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            startIndex = fullText.indexOf(keyword, endIndex)
                        }
                    }

                    val panelBinding =
                        DialogDataPrivacyConsentBinding.inflate(fragment.layoutInflater)
                    val messageView = panelBinding.dataPrivacyMessage

                    messageView.text = ssb
                    // LinkMovementMethod passes taps on the text to its ClickableSpans. Without
                    // it, taps on the keywords do nothing.
                    messageView.movementMethod = LinkMovementMethod.getInstance()
                    // A transparent highlight hides the background that would otherwise be drawn
                    // over a tapped link.
                    messageView.highlightColor = Color.TRANSPARENT

                    val sheet = AlertDialog.Builder(context)
                        .setView(panelBinding.root)
                        .setCancelable(false)
                        .create()

                  // The listener is set before show(), so it runs on the dialog's first display.
                  sheet.setOnShowListener(PrivacyConsentShowListener(
                      sheet,
                      fragment,
                      panelBinding,
                      context,
                      onConfirm
                  ))

                    // Any exception thrown by show() is discarded with nothing logged, and the
                    // click then has no visible effect.
                    runCatching {
                        sheet.show()
                    }
                }
            }
            1 -> {
                val fragment = fragment
                // The groups are serialized with Gson so the list fits in a string Bundle argument
                // under "arg_data_list".
                val groupsJson = Gson().toJson(UserPrefs.getGroups())
                val sheet = ItemSelectBottomSheet().apply {
                    arguments = Bundle().apply {
                        putString("arg_data_list", groupsJson)
                    }
                }
                val callback = GroupPickedFunction(fragment)
                sheet.onSelectListener = callback
                sheet.show(fragment.parentFragmentManager, "ItemSelectBottomSheet")
            }
            2 -> {
                val fragment = fragment
                fragment.findNavController().navigate(R.id.fragment_text)
            }
            3 -> {
                val fragment = fragment
                fragment.findNavController().navigate(R.id.text_login)
            }
            else -> {
                val fragment = fragment
                // The safe call makes this a no-op when the main binding is null.
                fragment.getMainBinding()?.navView?.selectedItemId = R.id.navigation_user
            }
        }

    }
}

/*
 * Packs many unrelated one-argument mappers into one class. invoke switches on the case number
 * fixed at construction, casts the argument to the type that case expects, and returns a derived
 * value or Unit. The cases handle a chat error code, network changes, filtering and labelling
 * proxy nodes, float-to-int conversion, sort keys for groups and toolbox items, file checks and
 * count labels. An argument of the wrong type for the chosen case throws ClassCastException. Case
 * 14 and cases 24 to 28 return Unit, and any other number tests whether the argument is null.
 */
package app.callbacks

import android.net.Network
import androidx.camera.camera2.internal.Q_2
import androidx.work.impl.utils.PreferenceUtils
import chat.launcher.AppConfig
import app.connect.GroupSelectUtils
import core.AppContext
import app.conversation.ConversationLoader
import app.errors.ErrorCode
import app.service.NetworkCallbacks
import app.proxy.scan.ItemCount
import com.solredex.pk.entity.User
import com.solredex.pk.speedtest.SpeedTestService
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import com.solredex.pk.utils.http.SafeSslSocketFactory
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSliderViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import io.nekohasekai.libbox.OutboundGroupItem
import java.io.File
import java.util.Hashtable

/**
 * One-argument mapping callbacks of several kinds, selected by [caseIndex].
 */
class MappingFunction(val caseIndex: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val errorCode = obj as ErrorCode
                // Code 6301 changes nothing. Any other code clears the stored screen name, app id
                // and channel, marks embedding as not allowed, and turns chat off in both
                // ApplicationManager and AppConfig.
                when (errorCode.code()) {
                    6301 -> Unit
                    else -> {
                        val editor = AppContext.preferences().edit()
                        editor.remove("screenname")
                        editor.remove("app_id")
                        editor.remove("android_channel")
                        editor.putBoolean("embednotallowed", true)
                        editor.apply()
                        ApplicationManager.enabled = false
                        AppConfig.setEnabled(false)
                        Unit
                    }
                }
            }
            1 -> {
                // The network is stored before onNetworkChanged runs, so the handler already sees
                // it as the current network.
                val network = obj as Network
                NetworkCallbacks.currentNetwork = network
                NetworkCallbacks.onNetworkChanged(network)
                Unit
            }
            2 -> {
                val node = obj as User.GroupNode
                val tag = node.tag
                // A node is kept only if its tag is not blank, is neither of the two fixed
                // automatic tags, and its type is not urltest or selector in any letter case. For
                // example, tag HK-1 with type vmess gives true, and type URLTest gives false.
                if (!tag.isBlank()) {
                    if (node.tag == "自动节点") false
                    else if (node.tag == "自动选择") false
                    else if (node.type.equals("urltest", ignoreCase = true)) false
                    else if (node.type.equals("selector", ignoreCase = true)) false
                    else true
                } else false
            }
            3 -> (obj as User.GroupNode).tag
            4 -> {
                val outboundGroupItem = obj as OutboundGroupItem
                val format = SpeedTestService.NOTIFICATION_ID
                // Builds a label; for example, tag a, type vmess, time 5 and delay 120 give
                // a{type=vmess,time=5,delay=120}.
                outboundGroupItem.getTag() + "{type=" + outboundGroupItem.getType() + ",time=" + outboundGroupItem.getURLTestTime() + ",delay=" + outboundGroupItem.getURLTestDelay() + "}"
            }
            5 -> {
                // Converting Float to Int truncates toward zero, so 3.9f gives 3 and -3.9f gives
                // -3.
                val value = obj as Float
                val i = MessagesWidgetSliderViewHolder.A0
                value.toInt()
            }
            6 -> {
                val value = obj as Float
                val i = MessagesWidgetSliderViewHolder.A0
                value.toInt()
            }
            7 -> {
                val value = obj as Float
                val i = MessagesWidgetSliderViewHolder.A0
                // Case 7 returns the same truncated number as text, so 3.9f gives "3".
                value.toInt().toString()
            }
            8 -> {
                val indexedValue = obj as IndexedValue<*>
                val cache = ItemSelectBottomSheet.cache
                // This sort key puts auto groups first: an auto group gives 0 and any other group
                // gives 1.
                if (GroupSelectUtils.isAutoGroup(indexedValue.value as User.Group)) 0 else 1
            }
            9 -> {
                val indexedValue = obj as IndexedValue<*>
                val cache2 = ItemSelectBottomSheet.cache
                indexedValue.index
            }
            10 -> {
                val indexedValue = obj as IndexedValue<*>
                val cache = ItemSelectBottomSheet.cache
                indexedValue.index
            }
            // True for any string that has a non-whitespace character, so a string of spaces gives
            // false.
            11 -> !(obj as String).isBlank()
            // Looks up the id entry. A missing key yields null.
            12 -> (obj as Hashtable<*, *>)["id"]
            13 -> {
                LiveChatUtil.log("Conversations call completed")
                ConversationLoader.onConversationsLoaded()
                Unit
            }
            14 -> Unit
            15 -> (obj as File).isFile()
            16 -> (obj as File).length()
            17 -> {
                val entry = obj as Map.Entry<*, *>
                // The builder already holds the count followed by " (", and it is passed to Q_2.s
                // together with the key and ')'.
                Q_2.s(StringBuilder().append((entry.value as ItemCount).count()).append(" ("), entry.key as String, ')')
            }
            18 -> {
                val sortNum = (obj as User.ToolboxItem).sortNum
                // A null sortNum counts as 0, so unnumbered items sort together with items
                // numbered 0.
                sortNum ?: 0
            }
            19 -> {
                (obj as User.ToolboxItem).id
            }
            20 -> {
                val sortNum = (obj as User.ToolboxItem).sortNum
                sortNum ?: 0
            }
            21 -> {
                (obj as User.ToolboxItem).id
            }
            22 -> {
                // Passes the throwable to unwrapCause and returns whatever that returns.
                SafeSslSocketFactory.unwrapCause(obj as Throwable)
            }
            23 -> {
                PreferenceUtils.a(obj as Long)
            }
            24 -> Unit
            25 -> Unit
            26 -> Unit
            27 -> Unit
            28 -> Unit
            else -> obj == null
        }
    }
}

/*
 * Supplies values chosen by an integer selector. Each call evaluates its case anew, so selectors 0
 * and 4 build a new object every time, and the flags are read when called.
 */
package app.chat.ui3

import app.network.JsonConfig
import com.zoho.livechat.android.utils.LiveChatUtil

class ChatConfigSupplier(private val selector: Int) : () -> Any? {

    override fun invoke(): Any? {
        // Any selector outside 0 to 4, negatives included, falls through to
        // LiveChatUtil.getAnnonID().
        return when (selector) {
            0 -> ArrayList<Any>()
            1 -> JsonConfig.jsonMapper
            2 -> LiveChatUtil.isFileSharingEnabled()
            3 -> LiveChatUtil.isVoiceMessageEnabled()
            4 -> LazyItemsHolder()
            else -> LiveChatUtil.getAnnonID()
        }
    }

    /**
     * There is one shared instance per selector, 0 to 5; selector 5 reaches the else branch.
     */
    companion object {
        val listFactory = ChatConfigSupplier(0)
        val configFactory = ChatConfigSupplier(1)
        val fileSharingFlag = ChatConfigSupplier(2)
        val voiceFlag = ChatConfigSupplier(3)
        val instanceFactory = ChatConfigSupplier(4)
        val annonIdFactory = ChatConfigSupplier(5)
    }
}

package results

import com.zoho.livechat.android.models.SalesIQChat

/** A chat as it stood when the chat screen last synced it. */
class ChatResult(val chat: SalesIQChat)

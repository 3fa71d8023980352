package chatdata

import channel.ChannelProvider

/** The chat settings of the current channel. */
object ChatConfig {
    /** Waiting chats are on when the channel gives a waiting time. */
    @JvmStatic
    val isWaitingChatEnabled: Boolean
        get() = ChannelProvider.getChannel()?.chat?.waitingTime != null
}

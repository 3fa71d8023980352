package rendalin

import io.nekohasekai.libbox.OutboundGroupItem

/** A member outbound of a [ProxyGroup] with its last URL test. */
data class ProxyItem(
    val tag: String,
    val type: String,
    /** When it was last tested, in Unix seconds; 0 if never. */
    val urlTestTime: Long,
    /** The last test's delay in milliseconds; 0 when the test got no answer. */
    val urlTestDelay: Int,
) {
    constructor(item: OutboundGroupItem) : this(item.tag, item.type, item.urlTestTime, item.urlTestDelay)

    /** The delay of a test that got an answer, else 0. */
    val delayMs: Long get() = if (urlTestTime > 0L) urlTestDelay.toLong() else 0L

    val latency: Int get() = urlTestDelay
}

package visitors

import java.util.Collections

/** The visitor ids whose chats wait in an operator queue; an id leaves when its chat is dequeued. */
object VisitorIdHolder {
    @JvmStatic
    val ids: MutableSet<String?> = Collections.synchronizedSet(LinkedHashSet())
}

package app.chat.ui3;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The list is created by listFactory on the first getItems call and reused afterwards.
 */
public final class LazyItemsHolder {
    private final Lazy items = LazyKt.lazy(ChatConfigSupplier.Companion.getListFactory());

    @SuppressWarnings("unchecked")
    public final List<MessageWithIndex> getItems() {
        return (List<MessageWithIndex>) items.getValue();
    }

    /** The same list as {@link #getItems()}, under the name the reply jump records into. */
    public final List<MessageWithIndex> items() {
        return getItems();
    }
}

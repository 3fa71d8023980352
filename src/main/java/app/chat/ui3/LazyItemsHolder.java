package app.chat.ui3;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The list is created by listFactory on the first getItems call and reused afterwards.
 */
public final class LazyItemsHolder {
    public final Lazy items = LazyKt.lazy(ChatConfigSupplier.listFactory);

    public final List getItems() {
        return (List) items.getValue();
    }
}

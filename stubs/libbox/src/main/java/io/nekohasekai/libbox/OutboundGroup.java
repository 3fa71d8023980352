// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A selector or urltest outbound of the running config, with its member outbounds. */
public final class OutboundGroup {
    private final String tag;
    private final String type;
    private final String selected;
    private final boolean selectable;
    private final boolean expand;
    private final List<OutboundGroupItem> items;

    OutboundGroup(String tag, String type, String selected, boolean selectable, boolean expand,
                  List<OutboundGroupItem> items) {
        this.tag = tag;
        this.type = type;
        this.selected = selected;
        this.selectable = selectable;
        this.expand = expand;
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    /** The tag of the member outbound now in use. */
    public String getSelected() {
        return selected;
    }

    /** True for a selector, whose outbound can be chosen with {@link CommandClient#selectOutbound}. */
    public boolean getSelectable() {
        return selectable;
    }

    /** The expand state last set with {@link CommandClient#setGroupExpand}. */
    public boolean getIsExpand() {
        return expand;
    }

    /** A new iterator over the member outbounds each time. */
    public OutboundGroupItemIterator getItems() {
        return Iterators.groupItems(items);
    }
}

// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.util.ArrayList;
import java.util.List;

/** The iterators handed to the app, each over a copy of a list. */
final class Iterators {
    private Iterators() {
    }

    private abstract static class Over<T> {
        private final List<T> items;
        private int index;

        Over(List<T> items) {
            this.items = new ArrayList<>(items);
        }

        public final boolean hasNext() {
            return index < items.size();
        }

        final T take() {
            if (index >= items.size()) {
                throw new java.util.NoSuchElementException();
            }
            return items.get(index++);
        }
    }

    static StringIterator strings(List<String> items) {
        final class It extends Over<String> implements StringIterator {
            It() {
                super(items);
            }

            @Override
            public String next() {
                return take();
            }
        }
        return new It();
    }

    static LogIterator logs(List<LogEntry> items) {
        final class It extends Over<LogEntry> implements LogIterator {
            It() {
                super(items);
            }

            @Override
            public LogEntry next() {
                return take();
            }
        }
        return new It();
    }

    static OutboundGroupIterator groups(List<OutboundGroup> items) {
        final class It extends Over<OutboundGroup> implements OutboundGroupIterator {
            It() {
                super(items);
            }

            @Override
            public OutboundGroup next() {
                return take();
            }
        }
        return new It();
    }

    static OutboundGroupItemIterator groupItems(List<OutboundGroupItem> items) {
        final class It extends Over<OutboundGroupItem> implements OutboundGroupItemIterator {
            It() {
                super(items);
            }

            @Override
            public OutboundGroupItem next() {
                return take();
            }
        }
        return new It();
    }

    static RoutePrefixIterator prefixes(List<RoutePrefix> items) {
        final class It extends Over<RoutePrefix> implements RoutePrefixIterator {
            It() {
                super(items);
            }

            @Override
            public RoutePrefix next() {
                return take();
            }
        }
        return new It();
    }
}

/*
 * Read handle on a cache entry. Closing it lowers the entry's snapshot count and finishes a
 * pending removal, and close does its work at most once per handle.
 */
package app.diskcache;

import java.io.Closeable;

import kotlin.Unit;
import kotlin.text.Regex;

public final class Snapshot implements Closeable {
    public final DiskCache cache;
    public final Entry entry;
    public boolean closed;
    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        DiskCache diskCache = this.cache;
        synchronized (diskCache) {
            Entry entry = this.entry;
            int i = entry.snapshotCount - 1;
            entry.snapshotCount = i;
            // Example: with two open snapshots on a zombie entry, the first close leaves 1 and the
            // second reaches 0 and removes the entry.
            if (i == 0 && entry.zombie) {
                Regex regex = DiskCache.legalKeyPattern;
                diskCache.removeEntry(entry);
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    public Snapshot(DiskCache cache, Entry entry) {
        this.cache = cache;
        this.entry = entry;
    }
}

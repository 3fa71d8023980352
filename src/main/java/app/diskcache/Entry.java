/*
 * Record for one cache key: two clean files, two dirty temporary files, their lengths, and flags
 * for readability, pending removal and the active editor. snapshot hands out a Snapshot only while
 * the entry is readable, unedited and all its clean files exist. It counts open snapshots so that
 * Snapshot.close can finish a pending removal.
 */
package app.diskcache;

import K6.Path;

import cacheeditor.Editor;

import java.io.IOException;
import java.util.ArrayList;

public final class Entry {
    public final String key;
    public final long[] lengths;
    public final ArrayList cleanFiles;
    public final ArrayList dirtyFiles;
    public boolean readable;
    public boolean zombie;
    public Editor currentEditor;
    public int snapshotCount;
    public final DiskCache cache;
    public Entry(DiskCache cache, String key) {
        this.cache = cache;
        this.key = key;
        this.lengths = new long[2];
        this.cleanFiles = new ArrayList(2);
        this.dirtyFiles = new ArrayList(2);
        StringBuilder sb = new StringBuilder(key);
        sb.append('.');
        int length = sb.length();
        // Example for key abc: clean files abc.0 and abc.1 and dirty files abc.0.tmp and
        // abc.1.tmp, all resolved under the cache directory. setLength resets the builder to abc.
        // on each pass.
        for (int i = 0; i < 2; i++) {
            sb.append(i);
            this.cleanFiles.add(this.cache.directory.d(sb.toString()));
            sb.append(".tmp");
            this.dirtyFiles.add(this.cache.directory.d(sb.toString()));
            sb.setLength(length);
        }
    }
    public final Snapshot snapshot() {
        if (!this.readable) {
            return null;
        }
        if (this.currentEditor != null || this.zombie) {
            return null;
        }
        ArrayList files = this.cleanFiles;
        int size = files.size();
        DiskCache diskCache = this.cache;
        for (int i = 0; i < size; i++) {
            // A single missing clean file drops the whole entry from the cache and yields null. An
            // IOException from that removal is swallowed.
            if (!diskCache.fileSystem.exists((Path) files.get(i))) {
                // removeEntry declares no checked exception, so an IOException is picked out of Exception and ignored
                try {
                    diskCache.removeEntry(this);
                } catch (Exception e) {
                    if (!(e instanceof IOException)) {
                        throw e;
                    }
                }
                return null;
            }
        }
        this.snapshotCount++;
        return new Snapshot(this.cache, this);
    }
}

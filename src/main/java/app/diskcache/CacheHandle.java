/*
 * Holds the DiskCache built from the given size, cleanup dispatcher, file system and directory,
 * and keeps the file system alongside it.
 */
package app.diskcache;

import K6.FileSystem;
import K6.Path;

public final class CacheHandle {
    public final DiskCache cache;
    public final FileSystem fileSystem;
    public CacheHandle(long maxSize,
                    B6.d cleanupDispatcher,
                    FileSystem fileSystem,
                    Path directory) {
        this.fileSystem = fileSystem;

        this.cache = new DiskCache(maxSize, cleanupDispatcher, fileSystem, directory);
    }
}

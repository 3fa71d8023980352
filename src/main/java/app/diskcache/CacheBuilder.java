/*
 * Builds a CacheHandle and sizes the cache as a fraction of the storage volume that holds
 * directory. directory must be set first.
 */
package app.diskcache;

import android.os.StatFs;

import K6.FileSystem;
import K6.Path;

import java.io.File;

public final class CacheBuilder {
    public B6.d cleanupDispatcher;
    public FileSystem fileSystem;
    public Path directory;
    public long maxSize;
    public long minSize;
    public double maxSizeFraction;
    public final CacheHandle build() {
        long size;
        Path dir = directory;
        if (dir == null) throw new IllegalStateException("directory == null");

        if (maxSizeFraction > 0.0) {
            try {
                File file = dir.e();
                file.mkdir();
                StatFs stat = new StatFs(file.getAbsolutePath());
                // Example: fraction 0.02 on 1,000,000 blocks of 4096 bytes gives 81,920,000 bytes,
                // which goes to q6.f.e with minSize and maxSize. Any exception falls back to
                // minSize, and a fraction of 0 or less gives size 0.
                size = q6.f.e(
                        (long) (maxSizeFraction * stat.getBlockCountLong() * stat.getBlockSizeLong()),
                        minSize,
                        maxSize
                );
            } catch (Exception ignored) {
                size = minSize;
            }
        } else {
            size = 0L;
        }
        return new CacheHandle(size, cleanupDispatcher, fileSystem, dir);
    }
}

/*
 * File system wrapper that creates a file's parent directories before opening a sink to it, and
 * forwards everything else to the delegate.
 */
package app.diskcache;

import java.io.IOException;

import okio.FileSystem;
import okio.ForwardingFileSystem;
import okio.Path;
import okio.Sink;

public final class DirectoryCreatingFileSystem extends ForwardingFileSystem {
    public DirectoryCreatingFileSystem(FileSystem delegate) {
        super(delegate);
    }

    @Override
    public final Sink sink(Path file, boolean mightExist) throws IOException {
        Path parent = file.parent();
        // A path with no parent skips directory creation.
        if (parent != null) {
            createDirectories(parent);
        }
        return super.sink(file, mightExist);
    }
}

package app.diskcache;

import K6.FileSystem;
import K6.ForwardingFileSystem;
import K6.Path;
import K6.Sink;

public final class DirectoryCreatingFileSystem extends ForwardingFileSystem {
    public DirectoryCreatingFileSystem(FileSystem delegate) {
        super(delegate);
    }

    @Override
    public final Sink sink(Path file, boolean mightExist) {
        // Missing parent directories are made before the sink opens. A null parent skips this.
        Path parent = file.c();
        if (parent != null) {
            createDirectories(parent);
        }
        return super.sink(file, mightExist);
    }
}

/*
 * Sink wrapper that turns I/O failures into a call to onError and a sticky hasErrors flag. Once
 * any write, flush or close has failed, later writes drop their bytes without reaching the
 * delegate.
 */
package app.diskcache;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class FaultHidingSink extends ForwardingSink {
    public final Function1 onError;
    /**
     * Set by the first failing call and never cleared. After that, onError can fire again only
     * from a later flush or close.
     */
    public boolean hasErrors;
    public FaultHidingSink(Sink delegate, Function1 onError) {
        super(delegate);
        this.onError = onError;
    }

    // The forwarded calls declare IOException; an IOException is picked out of Exception and handed
    // to onError, so no IOException leaves these methods
    @Override
    public final void close() throws IOException {
        try {
            super.close();
        } catch (Exception e) {
            if (!(e instanceof IOException)) {
                throw e;
            }
            this.hasErrors = true;
            this.onError.invoke(e);
        }
    }

    @Override
    public final void flush() throws IOException {
        try {
            super.flush();
        } catch (Exception e) {
            if (!(e instanceof IOException)) {
                throw e;
            }
            this.hasErrors = true;
            this.onError.invoke(e);
        }
    }

    @Override
    public final void write(Buffer source, long byteCount) throws IOException {
        if (this.hasErrors) {
            // The bytes are still consumed from source, so callers see the write as complete and
            // their buffer does not keep growing.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (Exception e) {
            if (!(e instanceof IOException)) {
                throw e;
            }
            this.hasErrors = true;
            this.onError.invoke(e);
        }
    }
}

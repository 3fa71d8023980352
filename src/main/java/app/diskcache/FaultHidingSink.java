package app.diskcache;

import callback.HighlightCallback;

import K6.Buffer;
import K6.ForwardingSink;
import K6.Sink;

import java.io.IOException;

/**
 * Forwards to the delegate but hands every IOException to onError instead of throwing it. After
 * the first error, later writes are dropped.
 */
public final class FaultHidingSink extends ForwardingSink {
    public final HighlightCallback onError;
    public boolean hasErrors;
    public FaultHidingSink(Sink delegate, HighlightCallback onError) {
        super(delegate);
        this.onError = onError;
    }

    // The forwarded calls declare no checked exception, so an IOException is picked out of Exception
    @Override
    public final void close() {
        try {
            super.close();
        } catch (Exception e) {
            if (!(e instanceof IOException)) {
                throw e;
            }
            // A failed close also marks the sink as broken, so later writes are skipped.
            this.hasErrors = true;
            this.onError.invoke(e);
        }
    }

    @Override
    public final void flush() {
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
    public final void write(Buffer source, long byteCount) {
        // After an error the bytes are still consumed from source, so the caller's buffer drains
        // as if they were written.
        if (this.hasErrors) {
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

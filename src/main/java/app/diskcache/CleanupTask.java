/*
 * Coroutine body that works under the cache's lock and does nothing unless the cache is
 * initialized and not closed. It trims the cache, then rebuilds the journal once redundant
 * operations pile up. An IOException from either step is recorded in a failure flag instead of
 * escaping, while other exceptions still propagate.
 */
package app.diskcache;

import K6.U;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.util.d5_2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class CleanupTask extends SuspendLambda implements Function2 {
    public final DiskCache cache;
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        d5_2.b(result);
        DiskCache diskCache = this.cache;
        synchronized (diskCache) {
            if (diskCache.initialized && !diskCache.closed) {
                // trimToSize and rebuildJournal declare no checked exception, so an IOException is picked out of Exception
                try {
                    // A trim failure sets mostRecentTrimFailed but does not stop the journal check
                    // below.
                    diskCache.trimToSize();
                } catch (Exception e) {
                    if (!(e instanceof IOException)) {
                        throw e;
                    }
                    diskCache.mostRecentTrimFailed = true;
                }
                try {
                    // Example: a redundantOpCount of 1999 skips the rebuild, and 2000 or more
                    // triggers it.
                    if (diskCache.redundantOpCount >= 2000) {
                        diskCache.rebuildJournal();
                    }
                } catch (Exception e) {
                    if (!(e instanceof IOException)) {
                        throw e;
                    }
                    // On a failed rebuild, the flag is set and journalWriter is replaced with a
                    // new writer from U.b, so the cache still holds a writer after the failure.
                    diskCache.mostRecentRebuildFailed = true;
                    diskCache.journalWriter = U.b(new K6.f());
                }
            }
        }
        return Unit.INSTANCE;
    }

    public CleanupTask(DiskCache cache, Continuation continuation) {
        super(2, continuation);
        this.cache = cache;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CleanupTask(this.cache, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CleanupTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}

/*
 * Pairs a d with a ScheduledTask. dispose passes that same task to removeCallbacks on d's field a.
 */
package app.threading;

import u6.Disposable;
import u6.ScheduledTask;

public final class RunnableDisposable implements Disposable {
    public final d handler;
    public final ScheduledTask task;

    public RunnableDisposable(d dispatcher, ScheduledTask scheduledTask) {
        this.handler = dispatcher;
        this.task = scheduledTask;
    }

    @Override
    public final void dispose() {
        this.handler.a.removeCallbacks(this.task);
    }
}

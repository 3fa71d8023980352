package profile.store;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.webkit.WebStorageCompat;

import java.util.concurrent.Executor;

import u6.B_2;
import u6.Z_2;

/**
 * The mode is fixed at construction and picks the dispatch path for every runnable.
 */
public final class TaskExecutor implements Executor {
    public final int mode;

    public TaskExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                B_2.v(Z_2.a, null, null, new RunnableTask(runnable, null), 3);
                return;
            case 1:
                B_2.v(Z_2.a, null, null, new RunnableTaskAlt(runnable, null), 3);
                return;
            case 2:
                ArchTaskExecutor.a(runnable);
                return;
            case 3:
                ArchTaskExecutor.b(runnable);
                return;
            case 4:
                // Mode 4 runs the task on the caller's thread before execute returns.
                runnable.run();
                return;
            case 5:
                WebStorageCompat.b(runnable);
                return;
            // Every mode other than 0 to 5 lands here.
            default:
                WebStorageCompat.a(runnable);
                return;
        }
    }
}

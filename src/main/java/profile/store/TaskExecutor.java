/*
 * Executor whose mode picks where a Runnable runs: in a GlobalScope coroutine through one of two
 * wrappers, posted to the main thread, on the disk-I/O pool, or inline on the caller's thread.
 */
package profile.store;

import androidx.arch.core.executor.ArchTaskExecutor;

import coroutines.CoroutineLauncher;

import java.util.concurrent.Executor;

import kotlinx.coroutines.GlobalScope;

public final class TaskExecutor implements Executor {
    public final int mode;

    public TaskExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Any mode outside 0 to 4 returns without running the runnable.
        switch (this.mode) {
            case 0:
                // GlobalScope ties the work to no lifecycle, so it keeps running until done.
                CoroutineLauncher.launch(GlobalScope.INSTANCE, null, null, new RunnableTask(runnable, null), 3);
                return;
            case 1:
                CoroutineLauncher.launch(GlobalScope.INSTANCE, null, null, new RunnableTaskAlt(runnable, null), 3);
                return;
            case 2:
                ArchTaskExecutor.getInstance().postToMainThread(runnable);
                return;
            case 3:
                ArchTaskExecutor.getInstance().executeOnDiskIO(runnable);
                return;
            case 4:
                // Runs synchronously, so any exception reaches the caller of execute.
                runnable.run();
                return;
        }
    }
}

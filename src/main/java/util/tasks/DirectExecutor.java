package util.tasks;

import java.util.concurrent.Executor;

// Runs every task on the calling thread.
public final class DirectExecutor implements Executor {

    /**
     * Shared instance with no state; exceptions thrown by a task reach the caller.
     */
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}

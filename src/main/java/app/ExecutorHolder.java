/*
 * Lazily builds one fixed thread pool shared by the app. setThreadCount takes effect only before
 * the first getExecutorService or execute call; after that the size, 8 by default, is fixed.
 */
package app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's worker pool, made on first use with the thread count set by then.
 */
public final class ExecutorHolder {
    private static int threadCount = 8;
    private static ExecutorService executorService;

    private ExecutorHolder() {
    }

    public static synchronized void setThreadCount(int count) {
        threadCount = count;
    }

    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(threadCount);
        }
        return executorService;
    }

    public static void execute(Runnable task) {
        getExecutorService().execute(task);
    }
}

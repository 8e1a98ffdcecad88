/*
 * Wraps one Handler on the main looper in an eagerly created singleton. post always queues the
 * task, so it runs later on the main thread even when called from it.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public final class UiExecutor {
    private static final UiExecutor INSTANCE = new UiExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UiExecutor() {
    }

    public static UiExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}

/*
 * Moves results from worker threads to the handler's thread. execute swaps the task's callback for
 * a wrapper that posts to the handler, then queues run on the shared pool. A runner holds only its
 * handler, so one runner can run many tasks.
 */
package core;

import app.ExecutorHolder;
import common.HttpClientProvider;

/**
 * Runs a NetworkTask on the ExecutorHolder's pool and hands its result to the callback through
 * the handler.
 */
public final class RequestRunner {
    private final MainThreadHandler handler;

    private RequestRunner(MainThreadHandler handler) {
        this.handler = handler;
    }

    public static RequestRunner create(MainThreadHandler handler) {
        return new RequestRunner(handler);
    }

    /**
     * The runner for the sign-in screen: results come back on the main thread. The tasks make
     * their own HttpClient, so the provider is not kept.
     */
    public static RequestRunner createApi(HttpClientProvider provider) {
        return create(new MainThreadHandler());
    }

    public <I, O, E> void execute(final NetworkTask<I, O, E> task, final I input,
                                  final NetworkTask.Callback<O, E> callback) {
        // The wrapper must be installed before the task is queued; otherwise run could report
        // through a null or stale callback.
        task.setCallback(new NetworkTask.Callback<O, E>() {
            @Override
            public void onSuccess(final O output) {
                // Posting makes the caller's callback run on the handler's thread rather than on
                // the worker that ran the task.
                handler.post(() -> callback.onSuccess(output));
            }

            @Override
            public void onError(final E error) {
                handler.post(() -> callback.onError(error));
            }
        });
        // execute returns at once; anything thrown out of run is not caught here.
        ExecutorHolder.execute(() -> task.run(input));
    }
}

/*
 * No queue or thread is used, so run returns only after runner.run does, and its exceptions reach
 * the caller.
 */
package sync;

import app.signin.Executor;
import app.signin.Runner;

/**
 * The sign-in controller's Executor: runs each step at once, on the calling thread.
 */
public class ImmediateExecutor implements Executor {
    @Override
    public void run(Runner runner) {
        runner.run();
    }
}

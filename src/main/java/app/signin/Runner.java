/*
 * Two methods with no arguments and no result: the step itself and its rejection path.
 */
package app.signin;

/**
 * A step handed to the Executor: run() runs it; onRejected() is called instead when it cannot run.
 */
public interface Runner {
    void run();

    void onRejected();
}

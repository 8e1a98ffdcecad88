/*
 * A single entry point for Runner steps; implementations decide between run and onRejected.
 */
package app.signin;

/**
 * Runs the controller's steps: a Runner's run() when the step can run, its onRejected() when it
 * cannot.
 */
public interface Executor {
    void run(Runner runner);
}

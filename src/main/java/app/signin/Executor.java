package app.signin;

/**
 * Runs the controller's steps: a Runner's a() when the step can run, its b() when it cannot.
 */
public interface Executor {
    void run(Runner runner);
}

package app.signin;

/**
 * A step handed to the Executor: a() runs it; b() is called instead when it cannot run.
 */
public interface Runner {
    void a();

    void b();
}

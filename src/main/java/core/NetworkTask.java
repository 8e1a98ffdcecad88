/*
 * A base class for tasks: the subclass does the blocking work in run and reports the result
 * through getCallback. The nested marker interfaces declare no members.
 */
package core;

/**
 * A blocking network call taking an input I and reporting an output O or an error E to its
 * callback. RequestRunner runs it off the main thread.
 */
public abstract class NetworkTask<I, O, E> {
    /**
     * This field is null until setCallback is called. A task holds one callback at a time, so a
     * later setCallback replaces the earlier one.
     */
    private Callback<O, E> callback;

    protected abstract void run(I input);

    protected Callback<O, E> getCallback() {
        return callback;
    }

    /**
     * This setter is package-private, so only code in core, such as RequestRunner, can install the
     * callback.
     */
    void setCallback(Callback<O, E> callback) {
        this.callback = callback;
    }

    public interface Callback<O, E> {
        void onSuccess(O output);

        void onError(E error);
    }

    // Markers of the tasks' inputs, outputs and errors.
    public interface Input {
    }

    public interface Output {
    }

    public interface Request {
    }

    public interface Result {
    }

    public interface Response {
    }

    public interface TaskError {
    }

    public interface Error {
    }
}

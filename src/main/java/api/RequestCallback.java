/*
 * Two outcome methods for a typed request: a response or an Exception.
 */
package api;

/**
 * Gets exactly one outcome of a request, on the main thread.
 */
public interface RequestCallback<T> {
    void onSuccess(T response);

    void onError(Exception error);
}

/*
 * Lists the events a view receives. Start, stop, resume, retry, cancel and finish arrive bare.
 * onStateChanged, onDone and onProgress each pair a SignoutMode with an object the view calls back
 * through. onItem carries only the mode, and onError takes an Empty marker.
 */
package app.signin;

import signout.SignoutSequence;

/**
 * Mode-taking callbacks each get their own continuation interface; Empty declares no methods and
 * serves only as a parameter type.
 */
public interface SignInView {
    void onStart();

    void onStateChanged(SignoutSequence.SignoutMode mode, Failed listener);

    void onStop();

    void onResume();

    public interface Failed {
        void call();
    }

    void onDone(SignoutSequence.SignoutMode mode, Done listener);

    void onFinish();

    void onItem(SignoutSequence.SignoutMode mode);

    public interface Done {
        void run();
    }

    void onRetry();

    void onProgress(SignoutSequence.SignoutMode mode, Progress listener);

    public interface Progress {
        void start();

        void finish();
    }

    void onCancel();

    void onError(Empty empty);

    public interface Empty {

    }
}

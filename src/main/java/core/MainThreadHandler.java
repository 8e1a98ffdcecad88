/*
 * Binds to the main Looper whichever thread constructs it, so everything posted through it runs on
 * the main thread.
 */
package core;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread: the sequences post their listener calls through it.
 */
public class MainThreadHandler extends Handler {
    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }
}

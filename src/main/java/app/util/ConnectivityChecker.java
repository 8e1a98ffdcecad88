/*
 * Runs the external connectivity probe on the shared executor and blocks the caller until it
 * answers or the timeout passes, returning false if the wait is interrupted.
 */
package app.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ExecutorHolder;

public class ConnectivityChecker {
    public boolean isConnectedWithin(int timeoutMillis) {
        AtomicBoolean networkState = new AtomicBoolean();
        CountDownLatch latch = new CountDownLatch(1);
        ExecutorHolder.execute(() -> {
            networkState.set(app.http.ConnectivityChecker.isExternalConnected());
            latch.countDown();
        });
        try {
            // The await result is ignored, so on timeout the current flag value is returned, which
            // is false if the probe has not set it yet.
            latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
        return networkState.get();
    }

    public boolean isConnected() {
        return isConnectedWithin(3000);
    }
}

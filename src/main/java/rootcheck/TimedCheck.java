/*
 * Runs ConnectivityChecker.isExternalConnected() on ExecutorHolder and waits on a latch for at
 * most the given milliseconds, 3000 for check(). Interruption returns false; if the wait runs out,
 * the result is whatever the task has stored by then, false by default.
 */
package rootcheck;

import app.ExecutorHolder;

import app.http.ConnectivityChecker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimedCheck {

    public boolean checkWithTimeout(int timeoutMilliSec) {
        final AtomicBoolean value = new AtomicBoolean();

        final CountDownLatch latch = new CountDownLatch(1);
        ExecutorHolder.execute(() -> {
            value.set(ConnectivityChecker.isExternalConnected());
            latch.countDown();
        });

        try {
            latch.await(timeoutMilliSec, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }

        return value.get();
    }

    public boolean check() {
        return checkWithTimeout(3000);
    }
}

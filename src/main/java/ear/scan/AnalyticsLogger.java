/*
 * Holds only static members and a fixed tag; logEvent takes no arguments and writes one fixed
 * line.
 */
package ear.scan;

import core.Logger;

/**
 * Records that the ear capture is about to start (the voice guidance was confirmed). No analytics service is
 * reachable from this build, so the event goes to the log.
 */
public final class AnalyticsLogger {

    private static final String TAG = "AnalyticsLogger";

    private AnalyticsLogger() {
    }

    public static void logEvent() {
        // Goes through Logger.log, which logs at debug level, so the line is dropped once the
        // level is INFO or higher.
        Logger.log(TAG, "logEvent(): ear capture started");
    }
}

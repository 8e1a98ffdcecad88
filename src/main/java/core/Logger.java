/*
 * Static wrappers that check each android.util.Log call against one process-wide minimum level.
 * The short aliases (d, i, w, e, log) and logException all forward to a full-name method, so each
 * level is checked in one place.
 */
package core;

import android.util.Log;

/**
 * The app's logger over android.util.Log. Messages below the level set with setLogLevel are
 * dropped; SILENT drops them all.
 */
public final class Logger {
    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR, SILENT
    }

    /**
     * The level starts at VERBOSE, so everything is logged until setLogLevel is called. All
     * callers share this one value.
     */
    private static Level logLevel = Level.VERBOSE;

    private Logger() {
    }

    public static void setLogLevel(Level level) {
        logLevel = level;
    }

    private static boolean isLoggable(Level level) {
        // Example: with WARN set (ordinal 3), DEBUG (1) fails and ERROR (4) passes. SILENT (5)
        // rejects every message, because no message level is at or above it.
        return level.ordinal() >= logLevel.ordinal();
    }

    public static void verbose(String tag, String msg) {
        if (isLoggable(Level.VERBOSE)) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isLoggable(Level.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    /**
     * log writes a debug-level message, not an info-level one.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isLoggable(Level.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (isLoggable(Level.WARN)) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    /**
     * This is checked at WARN like warn, but it also hands the throwable to Log.w so its stack
     * trace is printed.
     */
    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        if (isLoggable(Level.WARN)) {
            Log.w(tag, msg, tr);
        }
    }

    public static void error(String tag, String msg) {
        if (isLoggable(Level.ERROR)) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (isLoggable(Level.ERROR)) {
            Log.e(tag, msg, tr);
        }
    }

    public static void error(String tag, Throwable tr) {
        // The message passed is empty, so only the throwable's trace carries content.
        error(tag, "", tr);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logException(String tag, Throwable tr) {
        // Exceptions are logged at ERROR level and are dropped only when the level is SILENT.
        error(tag, tr);
    }
}

/*
 * Static logging front end: logDebug and logError format a message, find the calling class's
 * simple name and pass both to every registered listener, in the order listeners were added. Both
 * methods do nothing unless enabled is true. A LogcatListener is registered when the class loads,
 * so output reaches Android's log without any setup.
 */
package app.logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SupportLogger {
    private static Boolean enabled = false;
    private static final List<LogListener> listeners = new ArrayList<>();

    static {
        // Runs once at class load, so the listener list is never empty unless entries are removed
        // elsewhere.
        addListener(new LogcatListener());
    }

    private static String getCallerClassName() {
        // frame 2 is the code that called logDebug/logError
        String callerClassName = new Throwable().getStackTrace()[2].getClassName();
        // Keeps only the simple name: "app.api.tasks.ListMediaTask" becomes "ListMediaTask". The
        // index depends on being called directly from logDebug or logError.
        return callerClassName.substring(callerClassName.lastIndexOf('.') + 1);
    }

    public static void logDebug(String fmt, Object... args) {
        if (enabled) {
            String callerClassName = getCallerClassName();
            String msg = formatMessage(fmt, args);
            for (LogListener listener : listeners) {
                listener.onDebug(callerClassName, msg);
            }
        }
    }

    public static void logError(String fmt, Object... args) {
        if (enabled) {
            String callerClassName = getCallerClassName();
            String msg = formatMessage(fmt, args);
            for (LogListener listener : listeners) {
                listener.onError(callerClassName, msg);
            }
        }
    }

    /**
     * With no args the text is returned untouched, so a literal "%" is safe; with args,
     * formatMessage("%d items", 3) gives "3 items".
     */
    static String formatMessage(String fmt, Object... args) {
        if (args.length == 0) {
            return fmt;
        }

        return String.format(fmt, args);
    }

    /**
     * Recomputed per call, so each line carries the logging thread's id, e.g. "SupportSDK {1}".
     */
    private static String getLogTag() {
        return "SupportSDK {" + Thread.currentThread().getId() + "}";
    }

    public static void addListener(LogListener listener) {
        listeners.add(listener);
    }

    public interface LogListener {
        public void onError(String caller, String message);
        public void onDebug(String caller, String message);
    }

    /**
     * Writes "[caller]: message" lines, e.g. "[ListMediaTask]: done", at error or debug level.
     */
    public static class LogcatListener implements LogListener {
        @Override
        public void onError(String caller, String message) {
            Log.e(getLogTag(), String.format("[%s]: %s", caller, message));
        }

        @Override
        public void onDebug(String caller, String message) {
            Log.d(getLogTag(), String.format("[%s]: %s", caller, message));
        }
    }
}

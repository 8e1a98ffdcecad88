/*
 * Holds static stream helpers; the private constructor keeps the class from being instantiated.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Closes the stream, ignoring a null stream and any IOException.
     *
     * @param closeable stream to close (may be null)
     */
    public static void closeQuietly(Closeable closeable) {
        // Lets a caller close a reference that may never have been assigned.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

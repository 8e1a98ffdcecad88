package app.util;

public final class Preconditions {
    /**
     * @param expression a boolean expression
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression) {
        // Thrown without a message, so callers get no detail.
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}

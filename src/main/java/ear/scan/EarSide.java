/*
 * Only a holder for two nested enums; the outer class has no members or state.
 */
package ear.scan;

/**
 * The ear being captured (also the side asked of EarDetector.detect) and how its area is chosen.
 */
public final class EarSide {
    public enum Position {
        Left,
        Right
    }

    public enum CaptureMode {
        Unset,
        Auto,
        Manual
    }
}

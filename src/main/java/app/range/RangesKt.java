/*
 * Static min and max helpers for int and long, where a tie returns the first argument. downTo
 * builds a descending step -1 progression that includes both bounds.
 */
package app.range;

import kotlin.ranges.IntProgression;

class RangesKt {
    public static int maxInt(int first, int second) {
        return first >= second ? first : second;
    }

    public static long maxLong(long first, long second) {
        return first >= second ? first : second;
    }

    public static int minInt(int first, int second) {
        return first <= second ? first : second;
    }

    public static long minLong(long first, long second) {
        return first <= second ? first : second;
    }

    /**
     * For example, downTo(5, 2) yields 5, 4, 3, 2.
     */
    public static IntProgression downTo(int first, int second) {
        return IntProgression.Companion.fromClosedRange(first, second, -1);
    }
}

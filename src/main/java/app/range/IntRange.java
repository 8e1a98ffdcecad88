/*
 * Closed integer range with step 1 built on the Kotlin progression type, with value equality.
 * Every empty range equals every other empty range and hashes to -1. Otherwise two ranges are
 * equal when their first and last values match.
 */
package app.range;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
    public IntRange(int start, int end) {
        super(start, end, 1);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // When both ranges are empty, their bounds are ignored, so 3..2 equals 5..1.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                if (getFirst() != ((IntRange) obj).getFirst() || getLast() != ((IntRange) obj).getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, 2..5 hashes to 2*31 + 5 = 67.
        return isEmpty() ? -1 : (getFirst() * 31) + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final Companion Companion = new Companion(null);
    /**
     * 1..0 is empty because first exceeds last.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

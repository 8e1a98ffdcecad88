/*
 * Walks a progression from first to last inclusive and returns last exactly once. The end is
 * detected by equality, so last must be reachable from first in whole steps.
 */
package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIterator {
    private final int end;
    private final int step;
    private boolean hasMore;
    private int next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // A range pointing against the step, for example first 5, last 3, step 1, starts exhausted
        // with next set to last.
        if (step > 0 ? first <= last : first >= last) {
            hasMore = true;
            next = first;
        } else {
            hasMore = false;
            next = last;
        }
    }

    @Override
    public int nextInt() {
        int value = next;
        // Hitting end clears hasMore and returns the value once. Any later call throws, and so
        // does the first call on an exhausted iterator.
        if (value == end) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
            return value;
        }
        next = value + step;
        return value;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }
}

/*
 * Markers for coroutine suspension; getCOROUTINE_SUSPENDED returns COROUTINE_SUSPENDED.
 */
package coroutines.intrinsics;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    /**
     * ENTRIES is built from values(), so it follows declaration order.
     */
    private static final enums.EnumEntries ENTRIES = enums.EnumEntriesKt.enumEntries(values());
}

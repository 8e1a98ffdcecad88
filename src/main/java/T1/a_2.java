package T1;

public enum a_2 {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    /**
     * h is built from values(), so it follows declaration order.
     */
    private static final enums.EnumEntries h = enums.EnumEntriesKt.enumEntries(values());
}

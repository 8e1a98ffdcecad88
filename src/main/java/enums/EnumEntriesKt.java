package enums;

import b2.g_2;

public final class EnumEntriesKt {
    /**
     * The list wraps the given array directly, so lookups depend on its order.
     */
    public static final <E extends java.lang.Enum<E>> EnumEntries<E> enumEntries(E[] entries) {
        g_2.e(entries, "entries");
        return new EnumEntriesList<>(entries);
    }
}

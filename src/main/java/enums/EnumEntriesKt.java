/*
 * Wraps an enum's entries array in an EnumEntriesList without copying it; a null array is rejected
 * first.
 */
package enums;

import kotlin.jvm.internal.Intrinsics;

public final class EnumEntriesKt {
    public static final <E extends java.lang.Enum<E>> EnumEntries<E> enumEntries(E[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        return new EnumEntriesList<>(entries);
    }
}

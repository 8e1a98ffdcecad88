package enums;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * This is a read-only view of an enum's entries. Membership and index lookups assume each entry
 * sits at the index equal to its ordinal, as in values().
 */
final class EnumEntriesList<T extends java.lang.Enum<T>> extends AbstractList<T> implements EnumEntries<T>, Serializable {
    private final T[] entries;

    public EnumEntriesList(T[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public int getSize() {
        return entries.length;
    }

    /**
     * Checks if the specified [element] is contained in this array.
     *
     * The operation is _O(1)_.
     */
    @Override
    public final boolean contains(Object element) {
        // Non-enum objects are rejected here, before the unchecked cast below.
        if (!(element instanceof java.lang.Enum)) return false;
        return containsEntry((T)element);
    }
    /**
     * Returns `true` if [element] is one of the entries.
     *
     * The operation is _O(1)_.
     */
    public boolean containsEntry(T element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // Identity decides membership: the value looked up at the element's ordinal must be this
        // very instance. An enum of another class fails that comparison.
        return ArraysKt.getOrNull(
             entries, element.ordinal()) == element;
    }

    @Override
    public T get(int index) {
        AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, entries.length);
        return entries[index];
    }

    /**
     * Returns [element]'s ordinal if the list contains that element, else -1.
     */
    public int ordinalIndexOf(T element) {
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        // Returns the ordinal, or -1 when the slot at that ordinal holds a different instance.
        return ArraysKt.getOrNull(
                    entries, ordinal) == element ? ordinal : -1;
    }
    /**
     * Returns [element]'s ordinal if the list contains that element, else -1.
     */
    public int indexOfEntry(T element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return indexOf(element);
    }

    @Override
    public final int indexOf(Object element) {
        // The index equals the ordinal only because the array is in ordinal order.
        if (!(element instanceof java.lang.Enum)) return -1;
        return ordinalIndexOf((T)element);
    }
    @Override
    public final int lastIndexOf(Object element) {
        // Entries are distinct, so the last index is the same as the first.
        if (!(element instanceof java.lang.Enum)) return -1;
        return indexOfEntry((T)element);
    }
}

/*
 * An eagerly built singleton with no state; the private constructor leaves getInstance as the only
 * source.
 */
package buffer.table;

/**
 * The cache each Table holds; one shared instance.
 */
public final class VtableCache {
    private static final VtableCache INSTANCE = new VtableCache();

    private VtableCache() {
    }

    public static VtableCache getInstance() {
        return INSTANCE;
    }
}

package store;

/**
 * The fourth store HrtfManager is built with; it declares no members.
 */
public interface HrtfStoreBase {
}

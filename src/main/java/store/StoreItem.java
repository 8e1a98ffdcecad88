/*
 * An immutable pair whose key ItemStore takes from HrtfEntry's file name; the byte array is
 * shared, not copied.
 */
package store;

/**
 * One synced item: the key it is stored under and its bytes.
 */
public class StoreItem {
    private final String key;
    private final byte[] data;

    public StoreItem(String key, byte[] data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }
}

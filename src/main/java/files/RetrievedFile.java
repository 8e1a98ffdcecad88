/*
 * Immutable fields set once in the constructor. There are no null checks, so a missing part of the
 * file simply comes back as null.
 */
package files;

/**
 * One file of a backup or a retrieve: its key, its bytes and its metadata (either may be null).
 */
public class RetrievedFile {
    private final String fileKey;
    private final byte[] data;
    private final String metaData;

    public RetrievedFile(String fileKey, byte[] data, String metaData) {
        this.fileKey = fileKey;
        this.data = data;
        this.metaData = metaData;
    }

    public String getFileKey() {
        return fileKey;
    }

    /**
     * Returns the array it holds, not a copy, so a change made through one reference is seen by
     * every holder.
     */
    public byte[] getData() {
        return data;
    }

    public String getMetaData() {
        return metaData;
    }
}

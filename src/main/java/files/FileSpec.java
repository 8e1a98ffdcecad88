/*
 * Immutable; nothing checks for null, so the key and mode come back exactly as passed.
 */
package files;

/**
 * A file to retrieve: its key and what of it to fetch.
 */
public class FileSpec {
    private final String fileKey;
    private final RetrieveMode mode;

    public FileSpec(String fileKey, RetrieveMode mode) {
        this.fileKey = fileKey;
        this.mode = mode;
    }

    public String getFileKey() {
        return fileKey;
    }

    public RetrieveMode getMode() {
        return mode;
    }
}

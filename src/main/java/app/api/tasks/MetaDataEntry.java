/*
 * An immutable key and value, set once in the constructor and exposed only through getters, with
 * no checks on either value.
 */
package app.api.tasks;

/**
 * One metadata pair of a media item: sent as a single-key JSON object by MetaDataUploadTask and
 * read back the same way by GetMediaMetaDataTask.
 */
public final class MetaDataEntry {
    private final String key;
    private final String value;

    public MetaDataEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

/*
 * A plain enum with no fields or methods of its own.
 */
package files;

/**
 * What RetrieveSequence fetches for a FileSpec: the bytes and the metadata, only the metadata, or
 * only the bytes.
 */
public enum RetrieveMode {
    FILE_AND_META_DATA,
    META_DATA_ONLY,
    FILE_ONLY
}

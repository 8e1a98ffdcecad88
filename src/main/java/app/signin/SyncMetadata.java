/*
 * Immutable pair of a format version and a last-modified time, converted to and from a JSON object
 * with the keys format_version and last_modified_time. A null object or a missing key falls back
 * to version 1 and time -1, the same values the no-argument constructor sets.
 */
package app.signin;

import org.json.JSONException;
import org.json.JSONObject;

class SyncMetadata {
    private final int formatVersion;
    private final long lastModifiedTime;

    SyncMetadata() {
        formatVersion = 1;
        lastModifiedTime = -1;
    }

    SyncMetadata(int formatVersion, long lastModifiedTime) {
        this.formatVersion = formatVersion;
        this.lastModifiedTime = lastModifiedTime;
    }

    static SyncMetadata fromJson(JSONObject json) {
        if (json == null) {
            return new SyncMetadata();
        }
        int fv = json.optInt("format_version", 1);
        long lt = json.optLong("last_modified_time", -1);
        return new SyncMetadata(fv, lt);
    }

    long getLastModifiedTime() {
        return lastModifiedTime;
    }

    JSONObject toJson() {
        try {
            return new JSONObject()
                    .put("format_version", formatVersion)
                    .put("last_modified_time", lastModifiedTime);
        } catch (JSONException e) {
            // put declares the checked JSONException, so it is rethrown unchecked and callers of
            // toJson need not handle it.
            throw new RuntimeException("JSON construction failed!", e);
        }
    }
}

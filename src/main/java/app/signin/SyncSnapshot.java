/*
 * Packs a backup's side data into one JSON object and reads it back. toJson writes every field but
 * leaves out token when it is null. fromJson fills absent fields with defaults, so a snapshot
 * written without a token comes back with a null token.
 */
package app.signin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a backup records besides the items: the format version, when the snapshot was built, the
 * store's metadata and the token it was restored with (may be null). It travels as JSON, the
 * metadata of the backed-up file.
 */
class SyncSnapshot {
    private final int formatVersion;
    private final long createdTime;
    private final SyncMetadata metadata;
    /**
     * Null when the snapshot has no token; toJson then writes no token key at all.
     */
    private final String token;

    SyncSnapshot(int formatVersion, long createdTime, SyncMetadata metadata, String token) {
        this.formatVersion = formatVersion;
        this.createdTime = createdTime;
        this.metadata = metadata;
        this.token = token;
    }

    SyncMetadata getMetadata() {
        return metadata;
    }

    String getToken() {
        return token;
    }

    String toJson() {
        try {
            return new JSONObject()
                    .put("format_version", formatVersion)
                    .put("created_time", createdTime)
                    .put("metadata", metadata.toJson())
                    .putOpt("token", token)
                    .toString();
        } catch (JSONException e) {
            // Wraps the checked JSONException so that callers need not handle it.
            throw new RuntimeException("JSON construction failed!", e);
        }
    }

    /**
     * @return null when json is null or not a JSON object
     */
    static SyncSnapshot fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Missing keys fall back to format_version 1, created_time -1 and token null; a
            // missing metadata object hands null to SyncMetadata.fromJson.
            return new SyncSnapshot(object.optInt("format_version", 1), object.optLong("created_time", -1),
                    SyncMetadata.fromJson(object.optJSONObject("metadata")), object.optString("token", null));
        } catch (JSONException e) {
            return null;
        }
    }
}

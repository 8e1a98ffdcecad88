/*
 * Holds the map as given, without copying it, so later changes to the caller's map show through
 * getMetadata.
 */
package model;

import java.util.Map;

/**
 * The app's own data for a support request: metadata copied into the app info.
 */
public class AppData {
    private final Map<String, String> metadata;

    public AppData(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }
}

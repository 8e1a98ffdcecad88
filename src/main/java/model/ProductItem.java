/*
 * An immutable holder filled once by the constructor, which checks nothing, so null strings pass
 * straight through to the getters.
 */
package model;

/**
 * One product of a support request: its model name and id, whether it is connected, its firmware
 * version and raw JSON data (both may be null).
 */
public class ProductItem {
    private final String modelName;
    private final String modelId;
    private final boolean connected;
    private final String fwVersion;
    private final String jsonData;

    /**
     * Arguments are stored in order, and modelName precedes modelId; both are Strings, so swapping
     * them compiles but mixes them up.
     */
    public ProductItem(String modelName, String modelId, boolean connected, String fwVersion, String jsonData) {
        this.modelName = modelName;
        this.modelId = modelId;
        this.connected = connected;
        this.fwVersion = fwVersion;
        this.jsonData = jsonData;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelId() {
        return modelId;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getJsonData() {
        return jsonData;
    }
}

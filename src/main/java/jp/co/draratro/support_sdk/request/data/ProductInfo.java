/*
 * Request data for one product model, stored under the key "productInfo". It holds a model name,
 * an ID model, optional string metadata and a raw JSON string. The ID model and model also carry
 * @RequestField, so toKvp names them "idModel" and "model".
 */
package jp.co.draratro.support_sdk.request.data;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class ProductInfo extends BaseRequestData {
    @RequestField("idModel")
    @SerializedName(value = "idModelName")
    private final String idModel;
    /**
     * A plain String, so Gson writes it as a quoted, escaped JSON string rather than a nested
     * object.
     */
    @SerializedName(value = "json")
    private String json;
    @SerializedName(value = "metadata")
    private Map<String, String> metadata;
    @RequestField("model")
    @SerializedName(value = "modelName")
    private final String model;

    public static class Builder extends BaseDataBuilder<ProductInfo> {
        private String idModel;
        private String json;
        private Map<String, String> metadata;
        private String model;

        @Override
        protected ProductInfo createInstance() {
            return new ProductInfo(this.model, this.idModel, this.metadata, this.json);
        }

        public Builder idModel(String idModel) {
            this.idModel = idModel;
            return this;
        }

        public Builder metadata(String key, String value) {
            if (this.metadata == null) {
                this.metadata = new HashMap<>();
            }
            this.metadata.put(key, value);
            return this;
        }

        // Extra arguments are read as alternating metadata keys and values
        public Builder model(String model, String... keyValuePairs) {
            this.model = model;
            // Replaces any map built earlier by metadata(). With an odd count, such as ("a", "1",
            // "b"), the last step reads index 3 of a 3-element array and throws
            // ArrayIndexOutOfBoundsException.
            if (keyValuePairs.length > 0) {
                this.metadata = new HashMap<>();
                for (int i = 0; i < keyValuePairs.length; i += 2) {
                    this.metadata.put(keyValuePairs[i], keyValuePairs[i + 1]);
                }
            }
            return this;
        }

        public Builder setJson(String json) {
            this.json = json;
            return this;
        }
    }

    /**
     * Copying the map means later builder calls do not reach an object already built.
     */
    private ProductInfo(String model, String idModel, Map<String, String> map, String json) {
        super("productInfo");
        this.model = model;
        this.idModel = idModel;
        if (map != null) {
            this.metadata = new HashMap<>(map);
        }
        this.json = json;
    }

    public String getMetadata(String key) {
        if (this.metadata != null) {
            return this.metadata.get(key);
        }
        return null;
    }

    public String getModel() {
        return this.model;
    }
}

/*
 * Base for request payloads: each holds a key naming it and a map of raw JSON injected by its
 * builder. toJson writes the object with a shared Gson that keeps only fields marked
 * @SerializedName, and writes the injected map as a nested object under "injected". toKvp instead
 * turns the @RequestField fields of the concrete class into string pairs. Builders gather the
 * injected JSON first and copy it onto the new instance only after createInstance returns.
 */
package jp.co.draratro.support_sdk.request.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;

import com.google.gson.annotations.SerializedName;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public abstract class BaseRequestData implements RequestData {

    /**
     * Built on the first toJson call and then reused by every subclass.
     */
    private static Gson gson;
    @SerializedName("injected")
    private JsonMap injected = new JsonMap();
    private final String jsonKey;

    private static class ExcludeFieldsWithoutSerializedName implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> cls) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            // Applies to every class Gson walks, including ProductInfo objects nested in a
            // ProductSet, so an unannotated field is never written.
            return fieldAttributes.getAnnotation(SerializedName.class) == null;
        }
    }

    private static class JsonElementTypeAdapter implements JsonSerializer<JsonElement> {
        @Override
        public JsonElement serialize(JsonElement jsonElement, Type type, JsonSerializationContext jsonSerializationContext) {
            return jsonElement;
        }
    }

    private static class JsonMap extends HashMap<String, JsonElement> {
    }

    private static class JsonMapTypeAdapter extends TypeAdapter<JsonMap> {
        private static Gson gson;

        @Override
        public JsonMap read(JsonReader jsonReader) {
            return null;
        }

        @Override
        public void write(JsonWriter jsonWriter, JsonMap jsonMap) throws IOException {
            jsonWriter.beginObject();
            for (Map.Entry<String, JsonElement> entry : jsonMap.entrySet()) {
                // Each value is written by a plain Gson under its own key. For example, an entry
                // "extra" holding {"a":1} comes out as "injected":{"extra":{"a":1}}.
                getGson().toJson(entry.getValue(), jsonWriter.name(entry.getKey()));
            }
            jsonWriter.endObject();
        }

        private static Gson getGson() {
            if (gson == null) {
                gson = new GsonBuilder().create();
            }
            return gson;
        }
    }

    public static abstract class BaseDataBuilder<T extends BaseRequestData> implements DataBuilder<T> {
        private JsonMap injected = new JsonMap();

        @Override
        public final T build() {
            // The order matters: if createInstance throws, as PartnerInfo's does, nothing is
            // injected. The copy reuses the same JsonElement objects as the builder's map.
            T data = createInstance();
            copyInjectedJson(data);
            return data;
        }

        protected abstract T createInstance();

        public DataBuilder<T> injectJson(String key, String json) {
            // Gson's parser throws on malformed text; a key used again replaces the earlier
            // element.
            this.injected.put(key, new JsonParser().parse(json));
            return this;
        }

        private void copyInjectedJson(T data) {
            for (Map.Entry<String, JsonElement> entry : this.injected.entrySet()) {
                data.injectJson(entry.getKey(), entry.getValue());
            }
        }

        public DataBuilder<T> injectJson(String key, InputStream inputStream) throws UnsupportedEncodingException {
            // The stream is read as UTF-8; the caller keeps the stream, and this method does not
            // close it.
            this.injected.put(key, new JsonParser().parse(new InputStreamReader(inputStream, "UTF-8")));
            return this;
        }

        public DataBuilder<T> injectJson(String key, JsonElement jsonElement) {
            this.injected.put(key, jsonElement);
            return this;
        }
    }

    /**
     * Gives the key that toKvp uses for a field, which may differ from its JSON name.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    protected @interface RequestField {
        String value();
    }

    protected BaseRequestData(String jsonKey) {
        this.jsonKey = jsonKey;
    }

    private static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().setExclusionStrategies(new ExcludeFieldsWithoutSerializedName()).
                    registerTypeAdapter(JsonMap.class, new JsonMapTypeAdapter()).create();
        }
        return gson;
    }

    @Override
    public String getJsonKey() {
        return this.jsonKey;
    }

    protected void injectJson(String key, JsonElement jsonElement) {
        this.injected.put(key, jsonElement);
    }

    @Override
    public String toJson() {
        return getGson().toJson(this);
    }

    @Override
    public Map<String, String> toKvp() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Looks only at fields declared by the runtime class, so inherited ones such as injected
        // are never included.
        for (Field field : getClass().getDeclaredFields()) {
            try {
                RequestField requestField = field.getAnnotation(RequestField.class);
                if (requestField != null) {
                    // If reading a field throws IllegalAccessException, that field is left out and
                    // the loop goes on.
                    Object value = field.get(this);
                    // Null values are skipped; every other value is stored as its toString()
                    // result.
                    if (value != null) {
                        hashMap.put(requestField.value(), value.toString());
                    }
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return hashMap;
    }

    public interface DataBuilder<T extends BaseRequestData> {
        T build();
    }
}

/*
 * Normalises JSON text by parsing it with Gson and writing it back out.
 */
package json;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonFormatter {
    /**
     * Returns the JSON written compactly, or null when the text is not JSON, so that nothing
     * malformed is injected into a request.
     */
    public static String filter(String json) {
        try {
            // Writing it back drops insignificant whitespace, e.g. { "a" : 1 } comes back as
            // {"a":1}.
            return JsonParser.parseString(json).toString();
        } catch (JsonParseException e) {
            return null;
        }
    }
}

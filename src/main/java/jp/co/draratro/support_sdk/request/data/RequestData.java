/*
 * Lets one object supply a request body either as JSON or as key-value pairs.
 */
package jp.co.draratro.support_sdk.request.data;

import java.util.Map;

/**
 * Data sent with a request: as JSON under its key, or as form fields.
 */
public interface RequestData {
    String getJsonKey();

    String toJson();

    Map<String, String> toKvp();
}

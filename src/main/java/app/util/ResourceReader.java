/*
 * Reads a raw resource as UTF-8 text, one character at a time, and returns it as a string.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import core.Logger;

public class ResourceReader {
    private static final String tag = "ResourceReader";

    public static String readRawResource(Context context, int resId) {
        Resources resources = context.getResources();
        // Null is returned only when the context has no Resources.
        if (resources == null) {
            return null;
        }

        StringBuilder json = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(resources.openRawResource(resId), StandardCharsets.UTF_8))) {
            int in;
            while ((in = reader.read()) != -1) {
                json.append((char) in);
            }
        } catch (IOException e) {
            // After a read error the text gathered so far is still returned, possibly empty,
            // rather than null.
            Logger.error(tag, "Failed to load file");
        }
        return json.toString();
    }
}

/*
 * Reads ear photos from the app's private files directory, loading each whole file into memory.
 */
package storage;

import app.pritetia.SideId;

import core.Logger;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Where the ear photos are kept: one encoded image a side, files/ear_images/left.jpg and right.jpg.
 */
public class HrtfStorage {

    private static final String TAG = "HrtfStorage";

    private final Context context;

    public HrtfStorage(Context context) {
        this.context = context;
    }

    /**
     * @return the stored photo of the side, or null when none is stored or it cannot be read
     */
    public byte[] loadImage(SideId sideId) {
        // The name is the side's enum name lower-cased with Locale.ROOT, so a side named Left
        // gives left.jpg on any device locale.
        File file = new File(new File(context.getFilesDir(), "ear_images"),
                sideId.name().toLowerCase(Locale.ROOT) + ".jpg");
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A read failure also gives null, so callers cannot tell it from a missing photo.
            Logger.warnWithThrowable(TAG, "loadImage():", e);
            return null;
        }
    }
}

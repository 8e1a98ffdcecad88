/*
 * Reads a Serializable value from a Bundle, using the class-checked lookup on Android 13 (API 33)
 * and later and the untyped lookup on older releases.
 */
package app.util;

import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;

public class BundleCompat {
    public static <T extends Serializable> Serializable getSerializableCompat(Bundle args, String key,
                                                                              Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return args.getSerializable(key, clazz);
        } else {
            return args.getSerializable(key);
        }
    }
}

/*
 * Reads a Serializable extra from an Intent, using the class-checked lookup on Android 13 (API 33)
 * and later and the untyped lookup on earlier releases.
 */
package app.util;

import android.content.Intent;
import android.os.Build;

import java.io.Serializable;

public class IntentCompat {
    public static <T extends Serializable> Serializable getSerializableExtra(Intent intent, String name,
                                                                             Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getSerializableExtra(name, clazz);
        } else {
            return intent.getSerializableExtra(name);
        }
    }
}

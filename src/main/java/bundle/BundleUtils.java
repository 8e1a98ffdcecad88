/*
 * Reads a Serializable from a Bundle. On API 33 (TIRAMISU) and up it uses the typed getter, and
 * below that the untyped one. Null arguments are rejected first.
 */
package bundle;

import android.os.Build;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class BundleUtils {
    /**
     * Returns the value as T. A missing key gives null.
     */
    public static final <T extends Serializable> T getSerializableCompat(Bundle bundle,
                                                                                    String key,
                                                                                    Class<T> clazz) {
        Intrinsics.checkNotNullParameter(bundle, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return bundle.getSerializable(key, clazz);
        }
        // Below API 33 the cast to T is erased, so no type check happens here.
        return (T) bundle.getSerializable(key);
    }
}

package bundle;

import android.os.Build;
import android.os.Bundle;

import b2.g_2;

import java.io.Serializable;

public final class BundleUtils {
    /**
     * Returns Serializable rather than T, so callers cast the result. A missing key gives null.
     */
    public static final <T extends Serializable> Serializable getSerializableCompat(Bundle bundle,
                                                                                    String key,
                                                                                    Class<T> clazz) {
        g_2.e(bundle, "<this>");
        g_2.e(key, "key");
        g_2.e(clazz, "clazz");
        // The typed getSerializable overload exists only from API 33; older levels fall back to
        // the untyped call.
        if (Build.VERSION.SDK_INT >= 33) {
            return bundle.getSerializable(key, clazz);
        }
        return bundle.getSerializable(key);
    }
}

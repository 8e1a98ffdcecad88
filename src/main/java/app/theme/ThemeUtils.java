/*
 * Resolves theme attributes through MaterialAttributes and blends colours with ColorUtils. The
 * methods ending in Or return a caller-supplied default when an attribute cannot be resolved,
 * while the others throw. The blend methods layer an alpha-scaled foreground over a background.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeUtils {

    /**
     * Returns the resolved attribute data, or defaultValue when the theme does not define the
     * attribute.
     */
    public static int resolveAttrOr(Context context, int attr, int defaultValue) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        if (typedValue != null) {
            defaultValue = typedValue.data;
        }
        return defaultValue;
    }


    public static int resolveAttrByName(Context context, int attr, String name) {
        return MaterialAttributes.resolveOrThrow(context, attr, name);
    }


    public static int resolveViewAttr(View view, int attr) {
        return MaterialAttributes.resolveOrThrow(view, attr);
    }


    public static int resolveViewAttrOr(View view, int attr, int defaultValue) {
        return resolveAttrOr(view.getContext(), attr, defaultValue);
    }


    // Composites the second colour over the first
    public static int layer(int background, int foreground) {
        return ColorUtils.compositeColors(foreground, background);
    }


    public static int blendWithAlphaScale(int background, int foreground, float alphaScale) {
        // Scales only the foreground alpha, rounding the result: for example, alpha 200 with
        // alphaScale 0.5 becomes 100 before layering.
        foreground = ColorUtils.setAlphaComponent(foreground, Math.round((Color.alpha(foreground) * alphaScale)));
        return layer(background, foreground);
    }


    /**
     * Both attributes must resolve from the view's theme, or resolveViewAttr throws.
     */
    public static int blendViewColors(View view, int backgroundAttr, int foregroundAttr, float alphaScale) {
        return blendWithAlphaScale(resolveViewAttr(view, backgroundAttr), resolveViewAttr(view, foregroundAttr), alphaScale);
    }
}

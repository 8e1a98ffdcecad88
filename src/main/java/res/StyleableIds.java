/*
 * Pairs the MaterialCheckBox attribute array with indices into it.
 */
package res;

/**
 * Styleable arrays and their indices the code reads by name, from material's R.
 */
public final class StyleableIds {
    public static int[] MaterialCheckBox = com.google.android.material.R.styleable.MaterialCheckBox;
    /**
     * These are positions inside MaterialCheckBox, valid only in a TypedArray obtained with that
     * same array.
     */
    public static int buttonTint = com.google.android.material.R.styleable.MaterialCheckBox_buttonTint;
    public static int useMaterialThemeColors =
            com.google.android.material.R.styleable.MaterialCheckBox_useMaterialThemeColors;
}

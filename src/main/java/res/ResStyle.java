/*
 * Each field is a style resource id, to be passed wherever a theme or default style is set.
 */
package res;

/**
 * Styles the code reads by name: the app's own from the generated R, the check box default from
 * material's R.
 */
public final class ResStyle {
    public static int dialogTheme = jp.co.draratro.hes.soundpersonalizer.R.style.dialogTheme;
    public static int bottom_sheet_menu_theme = jp.co.draratro.hes.soundpersonalizer.R.style.bottom_sheet_menu_theme;
    /**
     * Resolved through the material library's R, so it follows that library's resources, not the
     * app's.
     */
    public static int defaultCheckBoxStyle =
            com.google.android.material.R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
}

/*
 * Drawable resource IDs. Four literals are set in a static initializer, and three named fields
 * copy their IDs from the app's R class when the class initializes.
 */
package res;

public final class DrawableIds {

    public static int id7f020001;

    public static int id7f020002;

    public static int id7f020013;
    public static int id7f020014;

    static {
        // These literals stay as written even if a build reassigns resource IDs.
        id7f020001 = 2130837505;
        id7f020002 = 2130837506;
        id7f020013 = 2130837523;
        id7f020014 = 2130837524;
    }

    // Named drawables the code reads, from the generated R.
    public static int home_up_indicator = jp.co.draratro.hes.soundpersonalizer.R.drawable.home_up_indicator;
    public static int ic_about_this_app = jp.co.draratro.hes.soundpersonalizer.R.drawable.ic_about_this_app;
    public static int ic_application_settings = jp.co.draratro.hes.soundpersonalizer.R.drawable.ic_application_settings;

}

/*
 * Colour resource IDs. Seven literals are set in a static initializer, and ACCENT copies its ID
 * from the app's generated R class when this class initializes.
 */
package res;

public final class ColorIds {

    public static int id7f080090;

    public static int id7f0800a0;

    public static int id7f0800a2;
    public static int id7f0800a8;
    public static int id7f0800a9;
    public static int id7f0800ab;
    public static int id7f0800b0;

    static {
        id7f080090 = 2131230864;
        id7f0800a0 = 2131230880;
        id7f0800a2 = 2131230882;
        id7f0800a8 = 2131230888;
        id7f0800a9 = 2131230889;
        id7f0800ab = 2131230891;
        id7f0800b0 = 2131230896;
    }

    /**
     * Colours the code reads by name, from the generated R.
     */
    public static int ACCENT = jp.co.draratro.hes.soundpersonalizer.R.color.ACCENT;
}

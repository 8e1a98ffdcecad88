/*
 * Holds integer constants, each set to the same number its name ends with, so code can use the
 * number through a named field instead of a literal.
 */
package app.pritetia;

public final class ResourceIds {
    /**
     * None of these fields is final, so a reassignment anywhere changes the value every reader
     * sees and breaks the match with the name.
     */
    public static int stringResId2131755032 = 2131755032;

    public static int stringResId2131755033 = 2131755033;

    public static int stringResId2131755034 = 2131755034;

    public static int stringResId2131755035 = 2131755035;

    public static int stringResId2131755037 = 2131755037;

    public static int stringResId2131755038 = 2131755038;

    public static int stringResId2131755039 = 2131755039;

    public static int stringResId2131755040 = 2131755040;

    public static int stringResId2131755041 = 2131755041;

    public static int stringResId2131755042 = 2131755042;

    public static int stringResId2131755043 = 2131755043;

    public static int stringResId2131755044 = 2131755044;

    public static int stringResId2131755045 = 2131755045;

    public static int stringResId2131755046 = 2131755046;

    public static int stringResId2131755047 = 2131755047;

    public static int stringResId2131755048 = 2131755048;

    public static int stringResId2131755049 = 2131755049;

    public static int stringResId2131755050 = 2131755050;

    public static int stringResId2131755051 = 2131755051;

    public static int stringResId2131755053 = 2131755053;

    public static int stringResId2131755054 = 2131755054;

    public static int stringResId2131755055 = 2131755055;

    public static int stringResId2131755056 = 2131755056;
}

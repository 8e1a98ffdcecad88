package res;

/**
 * Each name is its value in hex: 0x7f0c0000 is 2131492864, and adding 0x28 (40) gives 2131492904.
 * Names and assignments must stay in step.
 */
public final class LayoutIds {
    public static int id7f0c0028;
    public static int id7f0c0033;
    public static int id7f0c0034;
    public static int id7f0c0035;
    public static int id7f0c004c;
    public static int id7f0c004d;
    public static int id7f0c004f;
    public static int id7f0c0051;
    public static int id7f0c0054;
    public static int id7f0c0055;
    public static int id7f0c0059;
    public static int id7f0c005a;

    static {
        id7f0c0028 = 2131492904;
        id7f0c0033 = 2131492915;
        id7f0c0034 = 2131492916;
        id7f0c0035 = 2131492917;
        id7f0c004c = 2131492940;
        id7f0c004d = 2131492941;
        id7f0c004f = 2131492943;
        id7f0c0051 = 2131492945;
        id7f0c0054 = 2131492948;
        id7f0c0055 = 2131492949;
        id7f0c0059 = 2131492953;
        id7f0c005a = 2131492954;
    }

}

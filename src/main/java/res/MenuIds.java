/*
 * Fifteen menu resource IDs held only as literals and assigned in a static initializer on first
 * use. There are no R-backed fields, so these values don't follow IDs that a build reassigns.
 */
package res;

public final class MenuIds {
    public static int id7f100198;
    public static int id7f100199;
    public static int id7f10019a;
    public static int id7f10019c;
    public static int id7f10019f;
    public static int id7f1001a1;
    public static int id7f1001ad;
    public static int id7f1001b2;
    public static int id7f1001b8;
    public static int id7f1001bd;
    public static int id7f1001cb;
    public static int id7f1001cc;
    public static int id7f1001cd;
    public static int id7f1001ce;
    public static int id7f1001d0;

    static {
        // The fields are not final, so these values can't be used as switch case labels.
        id7f100198 = 2131755416;
        id7f100199 = 2131755417;
        id7f10019a = 2131755418;
        id7f10019c = 2131755420;
        id7f10019f = 2131755423;
        id7f1001a1 = 2131755425;
        id7f1001ad = 2131755437;
        id7f1001b2 = 2131755442;
        id7f1001b8 = 2131755448;
        id7f1001bd = 2131755453;
        id7f1001cb = 2131755467;
        id7f1001cc = 2131755468;
        id7f1001cd = 2131755469;
        id7f1001ce = 2131755470;
        id7f1001d0 = 2131755472;
    }
}

/*
 * Five boolean resource IDs held as literals assigned in a static initializer. The fields aren't
 * final, so any code can reassign them.
 */
package res;

public final class BoolIds {

    public static int id7f060080;

    public static int id7f0600d2;

    public static int id7f0600e4;
    public static int id7f0600e5;
    public static int id7f0600e8;

    static {
        id7f060080 = 2131099776;
        id7f0600d2 = 2131099858;
        id7f0600e4 = 2131099876;
        id7f0600e5 = 2131099877;
        id7f0600e8 = 2131099880;
    }
}

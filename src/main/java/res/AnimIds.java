/*
 * Holds two animation resource IDs as literals, assigned in a static initializer when the class is
 * first used.
 */
package res;

public final class AnimIds {

    public static int id7f0a0002;
    public static int id7f0a000f;

    static {
        id7f0a0002 = 2131361794;
        id7f0a000f = 2131361807;
    }

}

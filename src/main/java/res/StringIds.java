package res;

/**
 * Each name is its value in hex: 0x7f110000 is 2131820544, and adding 0x1f0 (496) gives
 * 2131821040.
 */
public final class StringIds {
    public static int id7f1101f0;
    public static int id7f11025d;
    public static int id7f110302;
    public static int id7f110343;
    public static int id7f110345;
    public static int id7f110347;
    public static int id7f11034c;
    public static int id7f11034d;
    public static int id7f11035a;
    public static int id7f110362;
    public static int id7f11036e;
    public static int id7f110374;
    /**
     * Declared out of hex order. This has no effect, since every field is assigned separately.
     */
    public static int id7f110370;
    public static int id7f110375;
    public static int id7f110376;
    public static int id7f110379;
    public static int id7f11037d;
    public static int id7f1103a9;

    static {
        id7f1101f0 = 2131821040;
        id7f11025d = 2131821149;
        id7f110302 = 2131821314;
        id7f110343 = 2131821379;
        id7f110345 = 2131821381;
        id7f110347 = 2131821383;
        id7f11034c = 2131821388;
        id7f11034d = 2131821389;
        id7f11035a = 2131821402;
        id7f110362 = 2131821410;
        id7f11036e = 2131821422;
        id7f110374 = 2131821428;
        id7f110370 = 2131821424;
        id7f110375 = 2131821429;
        id7f110376 = 2131821430;
        id7f110379 = 2131821433;
        id7f11037d = 2131821437;
        id7f1103a9 = 2131821481;
    }
}
